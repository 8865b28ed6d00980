/*
 * Gathers static wrappers that mostly make one platform call each: a nullable cast, a builder or
 * exception constructor, a property read, or a forwarded method call. Callers reach these APIs
 * through plain methods, and `noOp` does nothing. The methods keep no state, so they can be called
 * in any order.
 */
package androidx.activity

import android.content.ClipData
import android.content.Context
import android.content.res.TypedArray
import android.graphics.ImageDecoder
import android.os.OutcomeReceiver
import android.text.PrecomputedText
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ContentInfo
import android.view.WindowInsets
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.coordinatorlayout.widget.CoordinatorLayout

object ComponentDialogExternalSyntheticApiModelOutline0 {

  @JvmStatic
  fun toImageDecoderOnHeaderDecodedListener(obj: Any?): ImageDecoder.OnHeaderDecodedListener? {
    // A null argument yields null. A non-null object of another type throws ClassCastException
    // rather than returning null.
    return obj as ImageDecoder.OnHeaderDecodedListener?
  }

  @JvmStatic
  fun toOutcomeReceiver(obj: Any?): OutcomeReceiver<*, *>? {
    // Because of the star projections, only the raw interface is checked at runtime. The type
    // arguments are not verified.
    return obj as OutcomeReceiver<*, *>?
  }

  @JvmStatic
  fun newPrecomputedTextParamsBuilder(paint: TextPaint): PrecomputedText.Params.Builder {
    return PrecomputedText.Params.Builder(paint)
  }

  @JvmStatic
  fun newContentInfoBuilder(clip: ClipData, source: Int): ContentInfo.Builder {
    return ContentInfo.Builder(clip, source)
  }

  @JvmStatic
  fun copyContentInfoBuilder(other: ContentInfo): ContentInfo.Builder {
    // Starts from an existing ContentInfo, so a caller can change some fields without setting the
    // rest again.
    return ContentInfo.Builder(other)
  }

  @JvmStatic
  fun newWindowInsetsBuilder(): WindowInsets.Builder {
    return WindowInsets.Builder()
  }

  @JvmStatic
  fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
    return InspectionCompanion.UninitializedPropertyMapException()
  }

  @JvmStatic
  fun toOnBackInvokedCallback(obj: Any?): OnBackInvokedCallback? {
    return obj as OnBackInvokedCallback?
  }

  @JvmStatic
  fun getDialogBackDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher {
    // Only reads the dialog's dispatcher; no callback is registered here.
    return dialog.onBackInvokedDispatcher
  }

  @JvmStatic
  fun noOp() {}

  @JvmStatic
  fun saveStyleableAttributeData(
    coordinatorLayout: CoordinatorLayout,
    context: Context,
    attrs: IntArray,
    attributeSet: AttributeSet?,
    styleable: TypedArray,
    attrResId: Int,
    defStyleRes: Int
  ) {
    // Forwards all six arguments unchanged and in the same order, so this wrapper's parameter
    // order must match the layout method's.
    coordinatorLayout.saveAttributeDataForStyleable(
      context,
      attrs,
      attributeSet,
      styleable,
      attrResId,
      defStyleRes
    )
  }
}
