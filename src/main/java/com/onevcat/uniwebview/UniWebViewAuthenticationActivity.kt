package com.onevcat.uniwebview

import android.app.Activity
import android.os.Bundle
import app.callbacks.HandlerRegistry

/** Opened for an authentication entry, whose handler id comes as the only extra. */
class UniWebViewAuthenticationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handlerId = intent.getStringExtra("com.uniwebview.UniWebViewProxyActivity.handlerId")
        // An id that no entry holds leaves nothing to authenticate.
        if (handlerId == null || HandlerRegistry.handlers[handlerId] == null) {
            finish()
        }
    }
}
