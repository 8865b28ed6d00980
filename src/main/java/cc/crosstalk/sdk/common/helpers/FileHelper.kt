/*
 * Builds random-letter file names that keep a file's extension, and looks up MIME types from
 * extensions through Android's MimeTypeMap.
 */
package cc.crosstalk.sdk.common.helpers

import android.webkit.MimeTypeMap
import java.io.File
import kotlin.random.Random

class FileHelper {
    private fun getRandomString(length: Int) : String {
        val charset = ('A'..'Z') + ('a'..'z')
        // Each character is drawn uniformly from the 52 ASCII letters.
        return (1..length)
            .map { Random.nextInt(0, charset.size) }
            .map(charset::get)
            .joinToString("");
    }

    fun getMimeType(file: File) : String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
    }

    fun getRandomFileName(file: File) : String {
        // For example, "photo.jpg" becomes eight letters followed by ".jpg".
        return "${getRandomString(8)}.${file.extension}"
    }
}
