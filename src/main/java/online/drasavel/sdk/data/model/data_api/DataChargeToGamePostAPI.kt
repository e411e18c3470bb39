package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * researchCode is "1" for a coin charge, "" for a store purchase. hashCode covers accessToken,
 * orderID, purchaseID, productID and dateTime.
 */
@Serializable
data class DataChargeToGamePostAPI(
    @SerialName("VersionCode") val appCode: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val appVersionName: String = "",
    @SerialName("BundleId") val packageName: String = "",
    @Transient val url: String = "",
    @SerialName("DeviceID") val deviceID: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("VersionSDKName") val versionNameSDK: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val deviceOS: String = "",
    @SerialName("Time") val dateTime: String = "",
    @SerialName("TransactionID") val transactionID: String = "",
    @SerialName("PackageID") val packageID: String = "",
    @SerialName("ServerID") val serverID: String = "",
    @SerialName("AccessToken") val accessToken: String = "",
    @SerialName("PurchaseToken") val purchaseToken: String = "",
    @SerialName("PurchaseID") val purchaseID: String = "",
    @SerialName("ProductID") val productID: String = "",
    @SerialName("Info") val info: String = "",
    @SerialName("ResearchCode") val researchCode: String = "",
    @SerialName("OrgDetail") val orgDetail: String = "",
    @SerialName("Signature") val signature: String = "",
    @SerialName("OrderID") val orderID: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cp: String = ""
)
