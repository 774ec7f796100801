/*
 * Retrofit suspend calls for the knowledge base. Most answers arrive wrapped in NKbDataResponse,
 * while search, the article preview and the config are decoded directly. Ratings have two
 * overloads that share a body of integer fields: POST creates a rating, and PUT with an id changes
 * one.
 */
package app.api

import com.synevik.library.repository.models.remote.knowledge_base.NKbDataResponse
import com.synevik.library.repository.models.remote.knowledge_base.articles.NTalneVik
import com.synevik.library.repository.models.remote.knowledge_base.articles.NTalneVikPreview
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingData
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The knowledge base: categories, articles, search, and the customer's article ratings. */
interface KbApi {
    /**
     * Every map entry becomes a query parameter. JvmSuppressWildcards keeps the Java parameter
     * type free of wildcards, which Retrofit requires before it accepts a map parameter.
     */
    @GET("knowledge-base/search")
    suspend fun search(@QueryMap params: HashMap<String, @JvmSuppressWildcards Any>): NKbSearchResponse

    /** Changes the rating [id] the customer gave before. */
    @PUT("knowledge-base/ratings/{id}")
    suspend fun rateArticle(
        @Path("id") id: Int,
        @Body body: HashMap<String, @JvmSuppressWildcards Int>
    ): NKbDataResponse<NRatingData>

    /**
     * Creates a new rating from the same integer fields that the PUT overload sends.
     */
    @POST("knowledge-base/ratings")
    suspend fun rateArticle(@Body body: HashMap<String, @JvmSuppressWildcards Int>): NKbDataResponse<NRatingData>

    @GET("knowledge-base/categories")
    suspend fun getKbCategories(): NKbDataResponse<List<NKbCategory>>

    @GET("knowledge-base/categories/{id}")
    suspend fun getKbCategory(@Path("id") id: Int): NKbDataResponse<NKbCategory>

    @GET("knowledge-base/articles/{id}")
    suspend fun getTalneVik(@Path("id") id: Int): NKbDataResponse<NTalneVik>

    /**
     * Unlike the full article, the preview is not wrapped in NKbDataResponse.
     */
    @GET("knowledge-base/articles/{id}/preview")
    suspend fun getTalneVikPreview(@Path("id") id: Int): NTalneVikPreview

    /**
     * Typed as Any, so no model class shapes the result and callers get whatever the converter
     * produces.
     */
    @GET("knowledge-base/config")
    suspend fun getKnowledgeBaseConfig(): Any
}
