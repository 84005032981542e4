/*
 * Declares Retrofit calls to one api.php script, choosing the resource through the endpoint query
 * parameter.
 */
package com.normetec.salahtimes

import retrofit2.http.GET
import retrofit2.http.Query

interface PdfApiService {
    /**
     * Retrofit omits a null categoryId, which requests PDFs of every category.
     */
    @GET("api.php")
    suspend fun getPdfs(
        @Query("endpoint") endpoint: String = "pdfs",
        @Query("category_id") categoryId: Int? = null
    ): PdfListApiResponse

    @GET("api.php?endpoint=links")
    suspend fun getLinks(): LinksApiResponse

    @GET("api.php")
    suspend fun getLinksByCategory(
        @Query("endpoint") endpoint: String = "links",
        @Query("category") category: String
    ): LinksApiResponse

    @GET("api.php?endpoint=categories")
    suspend fun getCategories(): PdfCategoriesApiResponse
}
