/*
 * Runs one in-app purchase for a game package from start to finish, reports the outcome to
 * SDKManager.paymentCallback and then closes. The steps are: read the package, order and server
 * ids from the intent; get a config, fetching one if needed; connect billing through IAPManager;
 * check the user's access token; look up the store product for the package; create a server
 * transaction; then hand off to SDKFragmentController, ask about paying with coin, or launch the
 * store purchase; and finally post the purchase to the charge-to-game API. Each API result arrives
 * through a view model's LiveData observed in initAPI, and that observer starts the next call.
 * dataPaymentModel is the state every step reads and writes, and each view model's hasFetchedData
 * flag stops its observer from acting twice until refreshVM clears all the flags.
 */
package online.drasavel.sdk.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater

import com.android.billingclient.api.Purchase

import java.util.Date

import org.koin.androidx.viewmodel.ext.android.viewModel

import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SDKFragmentController
import online.drasavel.sdk.data.manager.SessionDataChargeSDK
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.iap.IAPManager
import online.drasavel.sdk.data.model.ChargeToGameModel
import online.drasavel.sdk.data.model.ChargeToGameResultModel
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.DataDefinePackageModel
import online.drasavel.sdk.data.model.DataPaymentModel
import online.drasavel.sdk.data.model.SessionChargeModel
import online.drasavel.sdk.data.model.TransactionModel
import online.drasavel.sdk.data.model.data_api.DataChargeToGamePostAPI
import online.drasavel.sdk.data.model.data_api.DataConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataCreateTransPostAPI
import online.drasavel.sdk.data.model.data_api.DataDefinePackagePostAPI
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.ActivityPaymentSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseActivitySDK
import online.drasavel.sdk.ui.view_model.GetConfigVM
import online.drasavel.sdk.ui.view_model.payment.GetChargeToGameVM
import online.drasavel.sdk.ui.view_model.payment.GetCreateTransVM
import online.drasavel.sdk.ui.view_model.payment.GetDefinePackageVM
import online.drasavel.sdk.ui.view_model.user.PostGetUserByAccessTokenVM
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.logMsg
import online.drasavel.sdk.utils.showMessageConfirm
import online.drasavel.sdk.utils.showPopupMessage
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.internet.NetworkUtils

class PaymentSDKActivity : BaseActivitySDK<ActivityPaymentSdkBinding>() {
    /**
     * Each view model is resolved by Koin for this activity and exposes a response LiveData and a
     * hasFetchedData flag, which the observers in initAPI read and set.
     */
    private val getDefinePackageVM: GetDefinePackageVM by viewModel()
    private val getConfigVM: GetConfigVM by viewModel()
    private val getCreateTransVM: GetCreateTransVM by viewModel()
    private val getChargeToGameVM: GetChargeToGameVM by viewModel()
    private val postGetUserByAccessTokenVM: PostGetUserByAccessTokenVM by viewModel()

    /**
     * Names the step to resume once callAPIGetConfigData succeeds; the empty default matches none
     * of the TYPE_GET_CONFIG_* cases, so a config fetched with it is only stored.
     */
    private var typeGetConfig = ""
    /**
     * Assigned only in initIAP, and only when a config exists and the network is up; the callIAP
     * call in the create-transaction observer relies on that having run first.
     */
    private lateinit var iAPManager: IAPManager
    /**
     * Shared request state for all steps: ids from the intent, device id, access token, the store
     * product id found in the package list, the server transaction id and the timestamp used in
     * each hash.
     */
    private var dataPaymentModel: DataPaymentModel = DataPaymentModel()

    /**
     * Main-thread handler shared with SDKFragmentController and the popups; onDestroy clears all
     * of its pending work.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var sdkFragmentController: SDKFragmentController? = null
    /**
     * User id saved just before logout when the token is rejected; onActivityResult compares it
     * with the user who signs in again.
     */
    private var userIdOld: String = ""

    override fun getBindingInflater(): (LayoutInflater) -> ActivityPaymentSdkBinding =
        ActivityPaymentSdkBinding::inflate

    /**
     * Order matters: init fills dataPaymentModel and config before any request, and initAPI
     * registers the observers before initIAP can start the first call. initFragment then builds
     * the controller that the observers later pass data to.
     */
    override fun initValue(savedInstanceState: Bundle?, intent: Intent?) {
        super.initValue(savedInstanceState, intent)
        init()
        initAPI()
        initIAP()
        initFragment()
    }

    /**
     * Back presses go to the controller after the base handling.
     */
    override fun onBackNavigationRequested() {
        super.onBackNavigationRequested()
        sdkFragmentController?.handleBackPressed()
    }

    /**
     * Only the controller sees the new intent; dataPaymentModel keeps the ids read in init.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        sdkFragmentController?.handleIntent(intent)
    }

    /**
     * Removing every handler message stops delayed popups and controller posts from running after
     * the activity is gone.
     */
    override fun onDestroy() {
        hideKeyboard()
        sdkFragmentController?.onDestroy()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Stamps the first timestamp and device id and reads the ids from the intent extras. checkNull
     * is applied to each extra, so a missing extra leaves no null for the later isEmpty checks on
     * packageId and orderId.
     */
    private fun init() {
        // config can be null here; each step that needs it fetches it first.
        config = userManager.getConfig()
        dataPaymentModel.apply {
            dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
            deviceId = getMyDeviceId(this@PaymentSDKActivity)
            // This token is the one the charge step uses unless the create-transaction step
            // replaces it with the current user's token.
            accessToken = userManager.getUser()?.accessToken
        }
        this.intent?.let {
            dataPaymentModel.packageId = it.getStringExtra(EXTRA_PACKAGE).checkNull()
            dataPaymentModel.orderId = it.getStringExtra(EXTRA_ORDER).checkNull()
            dataPaymentModel.serverId = it.getStringExtra(EXTRA_SERVER).checkNull()
            dataPaymentModel.otherData = it.getStringExtra(EXTRA_OTHER_DATA).checkNull()
        }
        logMsg("packageId: ${dataPaymentModel.packageId}")
    }

    /**
     * The controller reports back through EventFragment. onSuccess completes the payment without
     * the charge-to-game call, and a retryable failure restarts the chain from the token check.
     */
    private fun initFragment() {
        sdkFragmentController = SDKFragmentController(
            this,
            handler,
            object : SDKFragmentController.EventFragment {
                override fun onSuccess(productID: Long) {
                    // The Long the controller reports is passed as the amount; order, package and
                    // other data come from the intent values.
                    onPaymentSuccess(
                        ChargeToGameResultModel(
                            orderId = dataPaymentModel.orderId.checkNull(),
                            packageId = dataPaymentModel.packageId.checkNull(),
                            amount = productID,
                            otherData = dataPaymentModel.otherData.checkNull(),
                        )
                    )
                }

                override fun onFailed(message: String, isRetry: Boolean) {
                    // refreshVM must come first: while the flags are still set, the observers
                    // would ignore the new responses and the chain would stall.
                    if (isRetry) {
                        refreshVM()
                        callAPIRefreshUser()
                    } else {
                        onPaymentFail(message)
                    }
                }
            })
    }

    /**
     * The type is stored before the request so the config observer knows which step to resume. No
     * network check is made here; a failed fetch arrives as an ERROR and ends the payment.
     */
    private fun callAPIGetConfigData(type: String = "") {
        this.typeGetConfig = type
        // Each request refreshes dateTime just before building its hash, so the time field and the
        // hash come from the same value.
        dataPaymentModel.dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
        val body = DataConfigPostAPI(
            versionCode = SDKManager.versionCodeGame,
            appVersionCode = SDKManager.versionCodeGame,
            versionName = SDKManager.versionNameGame,
            bundleId = SDKManager.packageNameGame,
            url = getString(R.string.BASE_URL),
            appKey = getString(R.string.APP_KEY),
            deviceId = dataPaymentModel.deviceId,
            versionSDK = SDKManager.versionNameSDK,
            os = "android",
            time = dataPaymentModel.dateTime,
            hash = HashUtilsSDK.getHashCodeConfig(baseContext, dataPaymentModel.dateTime),
            cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
        )
        getConfigVM.callAPI(body)
    }

    /**
     * Asks the server for the package list of the signed-in user, and the observer does the
     * matching. Without a config it fetches one and resumes here through TYPE_GET_CONFIG_PAYMENT.
     * Without a network connection it ends the payment.
     */
    private fun callAPIGetDefinePackage() {
        config?.let { c ->
            if (NetworkUtils.isNetworkConnected(baseContext)) {
                dataPaymentModel.dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
                val accessToken = userManager.getUser()?.accessToken.checkNull()
                // Endpoint URLs are domainApi, a slash and the configured path; for example
                // domainApi "d" and urlIAPDefinePackage "p" give "d/p".
                val body = DataDefinePackagePostAPI(
                    appCode = SDKManager.versionCodeGame,
                    appVersionCode = SDKManager.versionCodeGame,
                    appVersionName = SDKManager.versionNameGame,
                    packageName = SDKManager.packageNameGame,
                    url = c.domainApi + "/" + c.urlIAPDefinePackage,
                    appKey = getString(R.string.APP_KEY),
                    versionNameSDK = SDKManager.versionNameSDK,
                    ipAddress = getLocalIpAddress(),
                    deviceOS = "android",
                    dateTime = dataPaymentModel.dateTime,
                    accessToken = accessToken,
                    deviceID = dataPaymentModel.deviceId,
                    hashCode = HashUtilsSDK.getHashCodeGetListDefinePackage(
                        baseContext,
                        accessToken,
                        dataPaymentModel.dateTime
                    ),
                    cp = SessionManagerSDK.getInstance().sessionDataCPCode
                )
                getDefinePackageVM.callAPI(body)
            } else {
                onPaymentFail(getString(R.string.not_connect_internet))
            }
        } ?: callAPIGetConfigData(TYPE_GET_CONFIG_PAYMENT)
    }

    /**
     * Creates the server transaction for the package, order and server ids from the intent. The
     * hash covers the access token, package id, device id and dateTime. A missing config is
     * fetched first, and this step resumes through TYPE_GET_CONFIG_CREATE_TRANS.
     */
    private fun callAPIGetCreateTrans() {
        config?.let { c ->
            if (NetworkUtils.isNetworkConnected(baseContext)) {
                dataPaymentModel.dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
                val accessToken = userManager.getUser()?.accessToken.checkNull()
                val body = DataCreateTransPostAPI(
                    appCode = SDKManager.versionCodeGame,
                    appVersionCode = SDKManager.versionCodeGame,
                    appVersionName = SDKManager.versionNameGame,
                    packageName = SDKManager.packageNameGame,
                    url = c.domainApi + "/" + c.urlIAPCreateTrans,
                    appKey = getString(R.string.APP_KEY),
                    versionNameSDK = SDKManager.versionNameSDK,
                    ipAddress = getLocalIpAddress(),
                    deviceOS = "android",
                    dateTime = dataPaymentModel.dateTime,
                    orderID = dataPaymentModel.orderId.checkNull(),
                    packageID = dataPaymentModel.packageId.checkNull(),
                    serverID = dataPaymentModel.serverId.checkNull(),
                    info = dataPaymentModel.otherData.checkNull(),
                    accessToken = accessToken,
                    deviceID = dataPaymentModel.deviceId,
                    hashCode = HashUtilsSDK.getHashCodeGetCreateTrans(
                        baseContext,
                        accessToken.checkNull(),
                        dataPaymentModel.packageId.checkNull(),
                        dataPaymentModel.deviceId,
                        dataPaymentModel.dateTime
                    ),
                    cp = SessionManagerSDK.getInstance().sessionDataCPCode
                )
                getCreateTransVM.callAPI(body)
            } else {
                onPaymentFail(getString(R.string.not_connect_internet))
            }
        } ?: callAPIGetConfigData(TYPE_GET_CONFIG_CREATE_TRANS)
    }

    /**
     * Reports a completed purchase so the game gets the item. IAPManager calls it with the store
     * purchase's JSON, order id, signature and token. The coin prompt calls it with the order id
     * in all four of those places and coin "1".
     */
    private fun callAPIGetChargeToGame(
        receipt: String,
        purchaseId: String,
        signature: String,
        purchaseToken: String,
        coin: String = ""
    ) {
        val transactionId = dataPaymentModel.transactionId.checkNull()
        val accessToken = dataPaymentModel.accessToken.checkNull()
        val packageId = dataPaymentModel.packageId.checkNull()
        val productID = dataPaymentModel.productID.checkNull()
        val orderId = dataPaymentModel.orderId.checkNull()
        val serverId = dataPaymentModel.serverId.checkNull()
        val otherData = dataPaymentModel.otherData.checkNull()
        // The device id is read again here, while the other requests reuse the one from init.
        dataPaymentModel.dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
        dataPaymentModel.deviceId = getMyDeviceId(this)
        val dAccessToken: String
        val dTransactionId: String
        val dPackageId: String
        val dProductID: String
        val dOrderId: String
        val dServerId: String
        val dOtherData: String
        // If any of the three ids is empty, all seven values come from the stored session, even
        // those that are set in memory. For example, transactionId "T1", orderId "O1" and an empty
        // packageId still send the stored transaction id, not "T1".
        if (transactionId.isEmpty() || orderId.isEmpty() || packageId.isEmpty()) {
            // nếu chưa kịp lấy data charge từ server thì lấy data charge từ storage
            dAccessToken =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().accessToken.checkNull()
            dTransactionId =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().transactionId.checkNull()
            dPackageId =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().packageId.checkNull()
            dProductID =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().productID.checkNull()
            dOrderId = SessionDataChargeSDK.getInstance().getSessionDataCharge().orderId.checkNull()
            dServerId =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().serverId.checkNull()
            dOtherData =
                SessionDataChargeSDK.getInstance().getSessionDataCharge().otherData.checkNull()
        } else {
            // All in-memory values are used together, so one request never mixes memory and
            // storage.
            dAccessToken = accessToken
            dTransactionId = transactionId
            dPackageId = packageId
            dProductID = productID
            dOrderId = orderId
            dServerId = serverId
            dOtherData = otherData
        }
        // This model mirrors the request body below and is saved before any config or network
        // check, so the attempt is recorded even when no request is sent.
        val body = ChargeToGameModel(
            appID = baseContext.getString(R.string.APP_KEY),
            accessToken = dAccessToken,
            transactionID = dTransactionId,
            packageID = dPackageId,
            purchaseID = purchaseId.checkNull(),
            productID = dProductID,
            info = dOtherData,
            signature = signature.checkNull(),
            purchaseToken = purchaseToken.checkNull(),
            orgDetail = receipt.checkNull(),
            orderID = dOrderId,
            serverID = dServerId,
            deviceOS = "android",
            deviceID = dataPaymentModel.deviceId,
            dateTime = dataPaymentModel.dateTime,
            hashCode = HashUtilsSDK.getHashCodeGetChargeToGame(
                baseContext,
                dAccessToken,
                dOrderId,
                purchaseId,
                dProductID,
                dataPaymentModel.dateTime
            )
        )
        // The stored item is removed only when a charge succeeds, matched by the order id the
        // server returns.
        SessionManagerSDK.getInstance().handleAddItemChargeToGame(body)
        // call api
        config?.let { c ->
            if (NetworkUtils.isNetworkConnected(baseContext)) {
                // Unlike the other calls, a missing config here ends the payment instead of
                // fetching one; coin travels as researchCode and is empty for a store purchase.
                val body = DataChargeToGamePostAPI(
                    appCode = SDKManager.versionCodeGame,
                    appVersionCode = SDKManager.versionCodeGame,
                    appVersionName = SDKManager.versionNameGame,
                    packageName = SDKManager.packageNameGame,
                    url = c.domainApi + "/" + c.urlIAPChargeToGame,
                    deviceID = dataPaymentModel.deviceId,
                    appKey = getString(R.string.APP_KEY),
                    versionNameSDK = SDKManager.versionNameSDK,
                    ipAddress = getLocalIpAddress(),
                    deviceOS = "android",
                    dateTime = dataPaymentModel.dateTime,
                    transactionID = dTransactionId,
                    packageID = dPackageId,
                    serverID = dServerId,
                    accessToken = dAccessToken,
                    purchaseToken = purchaseToken.checkNull(),
                    purchaseID = purchaseId.checkNull(),
                    productID = dProductID,
                    info = dOtherData,
                    researchCode = coin,
                    orgDetail = receipt.checkNull(),
                    signature = signature.checkNull(),
                    orderID = dOrderId,
                    hashCode = HashUtilsSDK.getHashCodeGetChargeToGame(
                        baseContext, dAccessToken, dOrderId, purchaseId, dProductID, dateTime = dataPaymentModel.dateTime
                    ),
                    cp = SessionManagerSDK.getInstance().sessionDataCPCode
                )
                getChargeToGameVM.callAPI(body)
            } else {
                onPaymentFail(getString(R.string.not_connect_internet))
            }
        } ?: onPaymentFail(getString(R.string.there_was_an_error))
    }

    /**
     * Registers one observer per view model. Each acts only while its hasFetchedData is false and
     * sets it to true after SUCCESS or ERROR. A value delivered again to an observer, for example
     * after the activity is recreated with the same view model, therefore does not repeat its
     * step; LOADING never sets the flag.
     */
    private fun initAPI() {
        postGetUserByAccessTokenVM.response.observe(this) {
            if (!postGetUserByAccessTokenVM.hasFetchedData) {
                when (it.status) {
                    Resource.LOADING -> showLoading()
                    Resource.SUCCESS -> {
                        // A valid token moves on to the package lookup; the flag is set after the
                        // call, which only starts the request.
                        callAPIGetDefinePackage()
                        postGetUserByAccessTokenVM.hasFetchedData = true
                    }

                    // Any ERROR is treated as an expired token: the user can sign in again or
                    // cancel the payment.
                    Resource.ERROR -> {
                        try {
                            AppMessage.ShowMessageConfirm(this).apply {
                                title = getString(R.string.notification)
                                message =
                                    getString(R.string.access_token_expired_request_login)

                                listener = object : AppMessage.EventMessage {
                                    override fun onClickConfirm() {
                                        super.onClickConfirm()
                                        // The current user id is kept before logout so
                                        // onActivityResult can check that the same account came
                                        // back.
                                        userIdOld =
                                            userManager.getUser()?.userId.checkNull()
                                        hideLoading()
                                        userManager.logout()
                                        MainSDKActivity.startMainSDKActivity(
                                            this@PaymentSDKActivity,
                                            "keyScreenLogin",
                                            true,
                                        )
                                    } // onClickConfirm

                                    override fun onClickCancel() {
                                        super.onClickCancel()
                                        onPaymentFail(getString(R.string.payment_has_been_canceled))
                                    } // onClickCancel

                                }
                                show()
                            }
                        } catch (e: Exception) {
                            // If building or showing the dialog throws, the payment ends instead.
                            onPaymentFail(getString(R.string.there_was_an_error))
                        }
                        postGetUserByAccessTokenVM.hasFetchedData = true
                    }

                }
            }
        }
        // LOADING is not handled here, so the loading shown during the token check stays up until
        // this result arrives.
        getDefinePackageVM.response.observe(this) {
            if (!getDefinePackageVM.hasFetchedData) {
                when (it.status) {
                    Resource.SUCCESS -> {
                        // The first package whose packageID equals the intent's packageId supplies
                        // productIDStore and starts the transaction. For packages A, B and C with
                        // packageId "B", B is used and C is never checked. If no package matches,
                        // the loop ends and the payment fails, and the second lambda reports a
                        // generic error.
                        it.getResponse({ response ->
                            response as ServiceResponse
                            (response.data as DataDefinePackageModel).data.forEach { pk ->
                                if (pk.packageID == dataPaymentModel.packageId) {
                                    dataPaymentModel.productID = pk.productIDStore
                                    callAPIGetCreateTrans()
                                    // Returning from the lambda skips the no-match failure below.
                                    return@getResponse
                                }
                            } // for
                            onPaymentFail(getString(R.string.no_matching_packages_found))
                        }, {
                            onPaymentFail(getString(R.string.there_was_an_error))
                        })
                        // hideLoading runs after the transaction request has already started.
                        hideLoading()
                        getDefinePackageVM.hasFetchedData = true
                    }

                    Resource.ERROR -> {
                        hideLoading()
                        // it.message can be null; onPaymentFail then falls back to the
                        // payment_failed text.
                        onPaymentFail(it.message)
                        getDefinePackageVM.hasFetchedData = true
                    }
                }
            }
        }
        // LOADING is ignored here too. On SUCCESS the transaction id and the current token go into
        // memory and into SessionDataChargeSDK, which callAPIGetChargeToGame falls back on. After
        // that exactly one of three paths runs.
        getCreateTransVM.response.observe(this) {
            if (!getCreateTransVM.hasFetchedData) {
                when (it.status) {
                    Resource.SUCCESS -> {
                        it.getResponse({ response ->
                            response as ServiceResponse
                            dataPaymentModel.transactionId =
                                (response.data as TransactionModel).transactionID
                            dataPaymentModel.accessToken =
                                userManager.getUser()?.accessToken.checkNull()
                            // Saved before the branch, so the stored data is in place whichever
                            // path later reaches the charge call.
                            SessionDataChargeSDK.getInstance().setSessionDataCharge(
                                SessionChargeModel(
                                    accessToken = dataPaymentModel.accessToken.checkNull(),
                                    packageId = dataPaymentModel.packageId.checkNull(),
                                    serverId = dataPaymentModel.serverId.checkNull(),
                                    otherData = dataPaymentModel.otherData.checkNull(),
                                    transactionId = dataPaymentModel.transactionId.checkNull(),
                                    productID = dataPaymentModel.productID.checkNull(),
                                    orderId = dataPaymentModel.orderId.checkNull()
                                )
                            )

                            // A non-empty denyIAP blocks the store purchase. If chDr is present
                            // with ic, am and mth all non-empty, the transaction goes to
                            // SDKFragmentController. Otherwise the denyIAP text is shown and the
                            // payment fails with it.
                            if (((response.data as TransactionModel).denyIAP).checkNull().isNotEmpty()) {
                                if ((response.data as TransactionModel).chDr?.let { chDr ->
                                        chDr.ic.isNotEmpty() && chDr.am.isNotEmpty() && chDr.mth.isNotEmpty()
                                    } == true) {
                                    // The response can arrive after the activity has started
                                    // closing, and the controller is not given data then.
                                    if (isFinishing || isDestroyed) {
                                        return@getResponse
                                    }
                                    sdkFragmentController?.setData(response.data as TransactionModel)
                                } else {
                                    showPopupMessage(
                                        handler = handler,
                                        title = getString(R.string.notification),
                                        message = (response.data as TransactionModel).denyIAP!!,
                                        isOneButton = true
                                    ) {
                                        // The failure is raised only after the popup's button is
                                        // pressed.
                                        onPaymentFail((response.data as TransactionModel).denyIAP)
                                    }
                                }
                            } else if (((response.data as TransactionModel).askUseCoin).checkNull()
                                    .isNotEmpty()
                            ) {
                                // With no denyIAP but a non-empty askUseCoin, the user is asked to
                                // pay with coin. Confirming skips the store and charges at once
                                // with coin "1", and cancelling ends the payment.
                                showMessageConfirm(this)
                                    .setTitle(getString(R.string.request_request))
                                    .setMessage((response.data as TransactionModel).askUseCoin.checkNull())
                                    .setListener(object : AppMessage.EventMessage {
                                        override fun onClickConfirm() {
                                            super.onClickConfirm()
                                            dataPaymentModel.apply {
                                                // The order id fills the receipt, purchase id,
                                                // signature and token slots, so it also enters the
                                                // charge hash as the purchase id.
                                                callAPIGetChargeToGame(
                                                    orderId.checkNull(),
                                                    orderId.checkNull(),
                                                    orderId.checkNull(),
                                                    orderId.checkNull(),
                                                    "1"
                                                )
                                            }
                                        } // onClickConfirm

                                        override fun onClickCancel() {
                                            super.onClickCancel()
                                            onPaymentFail(getString(R.string.payment_has_been_canceled))
                                        } // onClickCancel

                                    }) // setListener
                                    .build()
                            } else {
                                // With neither field set, the store purchase starts for the
                                // looked-up product, and its result comes back through
                                // IAPManager.EventIAPManager.
                                iAPManager.callIAP(dataPaymentModel.productID.checkNull())
                            }
                        }, {
                            onPaymentFail(getString(R.string.there_was_an_error))
                        })
                        getCreateTransVM.hasFetchedData = true
                    }

                    Resource.ERROR -> {
                        onPaymentFail(it.message)
                        getCreateTransVM.hasFetchedData = true
                    }
                }
            }
        }
        // Shows loading while the charge is posted. On success, the stored pending item for the
        // returned order id is removed before the success path runs.
        getChargeToGameVM.response.observe(this) {
            if (!getChargeToGameVM.hasFetchedData) {
                when (it.status) {
                    Resource.LOADING -> showLoading()
                    Resource.SUCCESS -> {
                        hideLoading()
                        it.getResponse({ response ->
                            response as ServiceResponse
                            SessionManagerSDK.getInstance()
                                .handleDeleteItemChargeToGame((response.data as ChargeToGameResultModel).orderId)
                            onPaymentSuccess(response.data as ChargeToGameResultModel)
                        }, {
                            onPaymentFail(getString(R.string.there_was_an_error))
                        })
                        getChargeToGameVM.hasFetchedData = true
                    }

                    Resource.ERROR -> {
                        hideLoading()
                        onPaymentFail(it.message)
                        getChargeToGameVM.hasFetchedData = true
                    }
                }
            }
        }
        // Stores the config both in userManager and in this activity, then resumes the step named
        // by typeGetConfig with config now set.
        getConfigVM.response.observe(this) {
            if (!getConfigVM.hasFetchedData) {
                when (it.status) {
                    Resource.LOADING -> showLoading()
                    Resource.SUCCESS -> {
                        it.getResponse({ response ->
                            response as ServiceResponse
                            userManager.storeConfig(response.data as ConfigModel)
                            config = response.data as ConfigModel?
                            when (typeGetConfig) {
                                TYPE_GET_CONFIG_PAYMENT -> callAPIGetDefinePackage()
                                TYPE_GET_CONFIG_CREATE_TRANS -> callAPIGetCreateTrans()
                                TYPE_GET_CONFIG_INIT_IAP -> initIAP()
                                TYPE_GET_CONFIG_REFRESH_USER -> callAPIRefreshUser()
                            } // when
                        }, {
                            onPaymentFail(getString(R.string.there_was_an_error))
                        })
                        hideLoading()
                        // The flag is set only after the resumed step has started, so a second
                        // config fetch in the same run is ignored by this observer until refreshVM
                        // clears it.
                        getConfigVM.hasFetchedData = true
                    }

                    Resource.ERROR -> {
                        hideLoading()
                        onPaymentFail(it.message)
                        getConfigVM.hasFetchedData = true
                    }
                }
            }
        }
    }

    /**
     * Needs a config for the billing key androidPKey; without one it fetches the config and
     * returns here through TYPE_GET_CONFIG_INIT_IAP. Nothing else happens until IAPManager reports
     * ready, which starts the token check.
     */
    private fun initIAP() {
        val c = config
        if (c != null) {
            if (NetworkUtils.isNetworkConnected(baseContext)) {
                iAPManager = IAPManager(
                    this,
                    c.androidPKey,
                    object : IAPManager.EventIAPManager {
                        // Readiness of the billing connection is what starts the server-side
                        // chain.
                        override fun onPaymentReady() {
                            callAPIRefreshUser()
                        }

                        override fun onPaymentSuccess(purchase: Purchase) {
                            // The order id goes through checkNull; the other purchase fields are
                            // passed as given.
                            callAPIGetChargeToGame(
                                receipt = purchase.originalJson,
                                purchaseId = purchase.orderId.checkNull(),
                                signature = purchase.signature,
                                purchaseToken = purchase.purchaseToken,
                                coin = "",
                            )
                        }

                        override fun onPaymentFailed(message: String) {
                            onPaymentFail(message)
                        }

                        override fun onPaymentConnectionErrors(responseCode: Int) {
                            // Response code 3 restarts the token check instead of failing. Every
                            // other code ends the payment with the code in front of the message,
                            // for example "responseCode: 2" followed by the
                            // connection_errors_payment text.
                            when (responseCode) {
                                3 -> {
                                    callAPIRefreshUser()
                                }

                                else -> {
                                    onPaymentFail(
                                        "responseCode: $responseCode${
                                            getString(
                                                R.string.connection_errors_payment,
                                            )
                                        }"
                                    )
                                }
                            } // when
                        }

                    })
                // The connection result arrives through the listener above.
                iAPManager.startConnectionIAP()
            } else {
                onPaymentFail(getString(R.string.not_connect_internet))
            }
        } else {
            callAPIGetConfigData(TYPE_GET_CONFIG_INIT_IAP)
        }
    }

    /**
     * Single exit for failures: tracks the event, shows a toast, tells the game's callback and
     * closes. A null description falls back to the payment_failed text for the toast and the
     * callback, while analytics gets the checkNull value. runOnUiThread lets callers on other
     * threads use it.
     */
    private fun onPaymentFail(description: String?) {
        runOnUiThread {
            AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_PAYMENT_FAILED))
            analyticsAppManager.setEventPaymentFailed(
                userManager.getUser()?.userId.checkNull(),
                description.checkNull()
            )
            toast(description ?: getString(R.string.payment_failed))
            hideLoading()

            SDKManager.paymentCallback?.onPaymentFail(
                description ?: getString(R.string.payment_failed)
            )
            // Closing the activity ends the flow, and the game learns the result only through the
            // callback above.
            finish()
        }
    }

    /**
     * Records the amount with Adjust and analytics before closing; model.amount is converted to
     * Double for the total-payment event.
     */
    private fun onPaymentSuccess(model: ChargeToGameResultModel) {
        AdjustUtilsSDK.adjustTrackEventTotalPaymentSuccess(
            eventToken = getString(R.string.ADJUST_EVENT_TOTAL_PAYMENT),
            paymentAmount = model.amount,
            appUserId = userManager.getUser()?.userId ?: ""
        )
        AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_PAYMENT_SUCCESS))
        analyticsAppManager.setEventPaymentSuccess(userManager.getUser()?.userId.checkNull())
        analyticsAppManager.setEventTotalPayment(
            model.amount.toDouble(),
            userManager.getUser()?.userId.checkNull()
        )
        hideLoading()
        // With the popup enabled, the game's callback and finish wait until the user presses
        // confirm; otherwise both happen at once.
        if (SDKManager.isShowPopupPaymentSuccess) {
            showPopupMessage(
                handler = handler,
                title = getString(R.string.notification),
                message = getString(R.string.payment_success),
                oneButtonText = getString(R.string.confirm),
                isOneButton = true
            ) {
                SDKManager.paymentCallback?.onPaymentSuccess(model)
                finish()
            }
        } else {
            SDKManager.paymentCallback?.onPaymentSuccess(model)
            finish()
        }

    }

    /**
     * Clears every one-shot flag so the whole chain, from config to charge, can run again. Call it
     * before starting a step again, or that step's observer will drop the result.
     */
    private fun refreshVM() {
        getConfigVM.hasFetchedData = false
        postGetUserByAccessTokenVM.hasFetchedData = false
        getDefinePackageVM.hasFetchedData = false
        getCreateTransVM.hasFetchedData = false
        getChargeToGameVM.hasFetchedData = false
    }

    /**
     * Posts the stored access token to check that it is still valid. If no user is stored or
     * isLogged() is false, nothing is sent and no further step starts. A missing config is fetched
     * first, and this step resumes through TYPE_GET_CONFIG_REFRESH_USER.
     */
    private fun callAPIRefreshUser() {
        getBaseContext()?.let { c ->
            userManager.getUser()?.let { user ->
                if (userManager.isLogged()) {
                    config?.let { config ->
                        val dateTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
                        // Reads the device id fresh instead of from dataPaymentModel.
                        val deviceId = getMyDeviceId(c)
                        val body = DataGetUserByAccessTokenPostAPI(
                            versionCodeGame = SDKManager.versionCodeGame,
                            versionCode = SDKManager.versionCodeGame,
                            versionNameGame = SDKManager.versionNameGame,
                            packageNameGame = SDKManager.packageNameGame,
                            url = config.domainApi + "/" + config.urlGetUserToken,
                            appKey = getString(R.string.APP_KEY),
                            accessToken = user.accessToken,
                            deviceID = deviceId,
                            ipAddress = getLocalIpAddress(),
                            os = "android",
                            requestTime = dateTime,
                            hashCode = HashUtilsSDK.getHashCodeGetUser(
                                c,
                                user.accessToken,
                                dateTime
                            ),
                            cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                        )
                        postGetUserByAccessTokenVM.callAPI(body)
                    } ?: callAPIGetConfigData(TYPE_GET_CONFIG_REFRESH_USER)
                }
            }
        }
    }

    /**
     * The EXTRA_* keys are shared by startPaymentActivity and init, and the TYPE_GET_CONFIG_*
     * values are the resume markers kept in typeGetConfig.
     */
    companion object {
        const val EXTRA_PACKAGE = "package-id"
        const val EXTRA_ORDER = "order-id"
        const val EXTRA_SERVER = "server-id"
        const val EXTRA_OTHER_DATA = "other-data"
        const val TYPE_GET_CONFIG_PAYMENT = "type-get-config-payment"
        const val TYPE_GET_CONFIG_CREATE_TRANS = "type-get-config-create-trans"
        const val TYPE_GET_CONFIG_REFRESH_USER = "type-get-config-refresh-user"
        const val TYPE_GET_CONFIG_INIT_IAP = "type-get-config-init-iap"
        /**
         * Request code checked in onActivityResult for the return from signing in again.
         */
        const val REQUEST_CODE_REFRESH_ACCESS_TOKEN = 2102

        /**
         * Entry point for the game. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
         * activity. otherData can be null, and init then stores the checkNull value.
         */
        fun startPaymentActivity(
            context: Context,
            packageId: String,
            orderId: String,
            serverId: String,
            otherData: String? = null
        ) {
            val intent = Intent(context, PaymentSDKActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_PACKAGE, packageId)
            intent.putExtra(EXTRA_ORDER, orderId)
            intent.putExtra(EXTRA_SERVER, serverId)
            intent.putExtra(EXTRA_OTHER_DATA, otherData)
            context.startActivity(intent)
        }
    }

    /**
     * Handles the return from signing in again. The flow resumes only when the result is OK, the
     * keyIsRefreshUserPayment extra is true and the same non-empty user id as before logout is
     * signed in. Any other account is logged out and sent back to login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_REFRESH_ACCESS_TOKEN && resultCode == Activity.RESULT_OK) {
            data?.let { d ->
                if (d.getBooleanExtra("keyIsRefreshUserPayment", false)) {
                    // For example, userIdOld "u1" with current user "u1" resumes; "u1" with "u2",
                    // or an empty userIdOld, forces a new login.
                    if (userIdOld == userManager.getUser()?.userId.checkNull() && userIdOld.isNotEmpty()) {
                        // Flags are cleared before the token check so the observers act on the new
                        // results.
                        refreshVM()
                        callAPIRefreshUser()
                    } else {
                        toast(getString(R.string.account_invalid_please_login_again_to_continue))
                        hideLoading()
                        userManager.logout()
                        MainSDKActivity.startMainSDKActivity(
                            this,
                            "keyScreenLogin",
                            true,
                        )
                    }
                }
            }
        }
    }

}
