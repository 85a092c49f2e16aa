package app.webview

import app.callbacks.AdViewHolder

class CallWithArgsLambda(
    val flag: Boolean,
    val index: Int,
    val scale: Float,
    val name: String,
    val kind: Int,
) : Function1<AdViewHolder, Any?> {

    // Kinds 0 and 1 pass true as the first argument, the others false;
    // kinds 0 and 2 return the result, the others return Unit.
    override fun invoke(holder: AdViewHolder): Any? = when (kind) {
        0 -> holder.configure(true, flag, index, scale, name)
        // let discards the configure result, so kinds 1 and 3 give the caller Unit.
        1 -> holder.configure(true, flag, index, scale, name).let { Unit }
        2 -> holder.configure(false, flag, index, scale, name)
        else -> holder.configure(false, flag, index, scale, name).let { Unit }
    }
}
