/*
 * Loads a project's product list off the main thread and replaces the stored products for one
 * instance with it. doInBackground takes one of two server paths. For projects priced by location,
 * it fetches the location's product entries, keeps those whose ids the project allows, then
 * fetches their details. Otherwise it fetches a price map keyed by product identifier and then the
 * details for those identifiers. Requests go out in pages or chunks of 30, and onPostExecute
 * writes the result to ProductModel and notifies the listener.
 */
package org.evnero.data.api

import android.os.AsyncTask
import org.evnero.data.api.model.ApiResponseProduct
import org.evnero.data.api.model.ApiResponseProductLocation
import org.evnero.data.api.webclient.ProductWebClient
import org.evnero.data.api.webclient.ProjectWebClient
import org.evnero.data.constants.IConstants
import org.evnero.domain.Product
import org.evnero.domain.ProductCategory
import org.evnero.domain.datamodel.ProductModel

class GetProductsTask(
    private val constants: IConstants,
    private val instanceId: String,
    private val sessionId: String,
    private val stockProjectId: Int,
    private val locationId: Int?,
    private val taskListener: TaskListener?
) : AsyncTask<String, String, List<Product>?>() {

    override fun doInBackground(vararg params: String): List<Product>? {

        return if (ProjectWebClient().getProjectIsProductByLocation(constants, sessionId, stockProjectId)) {
            // Without a location, or when the allowed id list is null, the result is null, which
            // onPostExecute turns into an emptied product store.
            if(locationId != null) {
                val productIds = ProjectWebClient().getValidProductIds(constants, sessionId, stockProjectId)

                productIds?.let {
                    val productLocationList = getProductLocations(locationId)
                    val filteredProductLocationList = productLocationList.filter {
                        productIds.contains(it.relationships.product.data.id)
                    }
                    val listIds = mutableListOf<Int>()
                    filteredProductLocationList.forEach {
                        listIds.add(it.relationships.product.data.id)
                    }
                    getProductDetailsById(listIds).map { apiProduct ->
                        val description = apiProduct.attributes.description
                        val productIdentifier = apiProduct.attributes.identifier
                        // The price comes from the first filtered location entry with the same id;
                        // first throws if the details response holds an id not in that list.
                        val price = filteredProductLocationList.first { it.relationships.product.data.id == apiProduct.id }.attributes.price
                        val product = Product(description, productIdentifier, proPrice = price).also {
                            it.categories.addAll(apiProduct.relationships.productCategories.data.map { ProductCategory(it.name) })
                        }
                        product
                    }
                }
            } else {
                null
            }
        } else {
            ProjectWebClient().getProductPricing(constants, sessionId, stockProjectId)?.let { prices ->
                val productIdentifierList = prices.keys.toList()
                getProductDetails(productIdentifierList).map { apiProduct ->
                    val product = Product(apiProduct.attributes.description, apiProduct.attributes.identifier, proPrice = prices.getValue(apiProduct.attributes.identifier!!).toDouble()).also {
                        it.categories.addAll(apiProduct.relationships.productCategories.data.map { ProductCategory(it.name) })
                    }
                    product
                }
            }
        }
    }

    override fun onPostExecute(result: List<Product>?) {
        // The store is cleared even when result is null, and the listener fires in both cases.
        ProductModel().clear(instanceId)
        if (result != null) {
            ProductModel().addAll(instanceId, result)
        }
        taskListener?.onFinished()
    }

    private fun getProductLocations(locationId: Int): List<ApiResponseProductLocation.ProductLocation> {
        val list = mutableListOf<ApiResponseProductLocation.ProductLocation>()
        var morePages = true
        var pageNumber = 1
        // Pages start at 1. Pages of 30, 30 and 12 entries take three calls, while a last page of
        // exactly 30 costs one more call that returns fewer.
        while (morePages) {
            val products = ProductWebClient().productLocationList(constants, sessionId, locationId, pageNumber++)
            list.addAll(products)
            // a page with fewer than 30 entries is the last one
            if (products.size < 30) {
                morePages = false
            }
        }
        return list
    }

    private fun getProductDetailsById(productIds: List<Int>): List<ApiResponseProduct.Product> {
        val list = mutableListOf<ApiResponseProduct.Product>()
        // 65 ids become requests of 30, 30 and 5; an empty list makes no request and yields an
        // empty list.
        productIds.chunked(30).forEach {
            val productList = ProductWebClient().productListByIds(constants, sessionId, it)
            list.addAll(productList)
        }
        return list
    }

    private fun getProductDetails(productIds: List<String>): List<ApiResponseProduct.Product> {
        val list = mutableListOf<ApiResponseProduct.Product>()
        productIds.chunked(30).forEach {
            val productList = ProductWebClient().productList(constants, sessionId, it)
            list.addAll(productList)
        }
        return list
    }

    interface TaskListener {
        fun onFinished()
    }

}
