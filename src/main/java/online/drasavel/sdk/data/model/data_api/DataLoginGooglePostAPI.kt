package online.drasavel.sdk.data.model.data_api

/** The same fields as the Facebook login; accessToken carries the Google id token. */
typealias DataLoginGooglePostAPI = DataLoginFacebookPostAPI
