package common

import com.unity3d.player.UnityPlayer

/**
 * The sender to the game engine: each event reaches the engine's object of the given name as
 * "event|payload" through UnityPlayer.UnitySendMessage.
 */
class ActivityLauncher(kind: Int) {
    fun sendEvent(name: String, event: Int, payload: Any?) {
        UnityPlayer.UnitySendMessage(name, "OnEvent", "$event|$payload")
    }
}
