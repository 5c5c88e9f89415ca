/*
 * Wraps the fragment's enterChat as a two-argument function, forwarding each item and image view
 * unchanged.
 */
package com.ixvatra.moneu.ui

import android.widget.ImageView
import com.ixvatra.moneu.data.AiObjectObject

class EnterChatReference(private val fragment: AiFragment) : Function2<AiObjectObject, android.widget.ImageView, Unit> {
    override fun invoke(mapAiObject: AiObjectObject, imageView: ImageView){
        fragment.enterChat(mapAiObject, imageView)
    }
}
