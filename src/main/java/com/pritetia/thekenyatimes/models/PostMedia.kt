/*
 * Holds one source_url. Reading it before assignment throws UninitializedPropertyAccessException.
 */
package com.pritetia.thekenyatimes.models

class PostMedia() {

    lateinit var source_url: String

}
