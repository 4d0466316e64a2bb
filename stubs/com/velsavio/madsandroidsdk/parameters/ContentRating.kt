// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the highest content rating of the ads shown, by id.
package com.velsavio.madsandroidsdk.parameters

enum class ContentRating(val id: Int) {
    G(0), PG(1), T(2), MA(3);

    companion object {
        fun getContentRatingFromId(id: Int): ContentRating? = entries.firstOrNull { it.id == id }
    }
}
