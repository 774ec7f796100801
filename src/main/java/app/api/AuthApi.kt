/*
 * Declares the Retrofit call that posts the application's credentials, and the device when one is
 * given, to the auth endpoint. The reply is parsed into SecureData, and the JSON field names are
 * fixed by SerializedName.
 */
package app.api

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import secure.SecureData

/** Opens a session for the application's customer; its token authorizes the other calls. */
interface AuthApi {
    /**
     * This returns a Call rather than suspending, so the caller chooses whether to execute or
     * enqueue it.
     */
    @POST("new-api/customer/auth")
    fun createSession(@Body body: AuthRequest): Call<SecureData>
}

/** The application and its secret, and the device when one is registered. */
class AuthRequest(
    @SerializedName("organization") val organization: String?,
    @SerializedName("application") val application: Int,
    @SerializedName("secret") val secret: String,
    @SerializedName("device") val device: Int?
)
