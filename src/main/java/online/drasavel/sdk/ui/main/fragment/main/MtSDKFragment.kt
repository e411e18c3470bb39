/*
 * Shows a payment-method picker for a transaction passed in as JSON, fills a header from the
 * method marked selected, and reports each outcome to the parent through a fragment result.
 * initValue runs initRCV before init, because initData calls adapter methods and the lateinit
 * adapter must already exist. The selection state in idChecked, name, url and am is written by
 * initData and by the adapter callback, and read by the confirm click. A delayed main-thread task
 * shows the list after one second or reports an error, and onDestroyView removes it.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.MethodModel
import online.drasavel.sdk.data.model.TransactionModel
import online.drasavel.sdk.databinding.FragmentMtSdkBinding
import online.drasavel.sdk.ui.adapter.AdapterRCVDialog
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.utils.ImageLoader
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.formatMoney
import online.drasavel.sdk.utils.removeNonNumeric
import online.drasavel.sdk.utils.toast

class MtSDKFragment : BaseFragmentSDK<FragmentMtSdkBinding>(), View.OnClickListener {
    /**
     * Id of the chosen method; 0 means none is chosen, and confirm refuses that case.
     */
    var idChecked = 0
    var name: String =""
    var url: String = ""
    var am = 0L


    private val handler = Handler(Looper.getMainLooper())

    private lateinit var adapter: AdapterRCVDialog


    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        val input = arguments?.getString("keyData")
        val model: TransactionModel = Gson().fromJson(input, object : TypeToken<TransactionModel>() {}.type)

        initData(model)

        // After 1000 ms the loading layout is hidden and the list shown; the task is removed in
        // onDestroyView, so it does not touch the binding once the view is gone.
        handler.postDelayed({
            if (model.chDr !=null){
                binding.layoutLoadingMethod.visibility = View.INVISIBLE
                binding.recycleView.visibility = View.VISIBLE

            }else{
                // With chDr null, initData has already sent an error result, and this posts the
                // same result again.
                handleResultMt(message = getString(R.string.there_was_an_error))
            }
        }, 1000)
    }


    @SuppressLint("SetTextI18n")
    private fun initData(model:TransactionModel) {

        val applicationInfo = context?.applicationInfo
        val packageManager = context?.packageManager

        // With no context both values are null, and the label falls back to null before toString
        // and checkNull.
        val appName = (if (applicationInfo != null && packageManager != null) {
            packageManager.getApplicationLabel(applicationInfo)
        } else {
            null
        }).toString().checkNull()

        val chDr = model.chDr
        if( chDr !=null){
            var amount = "0"
           val methods = chDr.mth
            // Only the first method with selected == 1 is taken. If none matches, amount stays
            // "0", am becomes the result of "0".removeNonNumeric(), and idChecked keeps its
            // earlier value.
            for (method in methods){
                if (method.selected ==1){
                    idChecked= method.id
                    name = method.name
                    url = method.url
                    amount = method.am
                    adapter.setIdChecked(method.id)
                    break
                }
            }
            am = amount.removeNonNumeric()
            ImageLoader.loadImage(chDr.ic, binding.imvApp)

            // tvName shows the numeric amount formatted with a " VNĐ" suffix, while tvAm shows the
            // method's amount string as received.
            binding.tvName.text = "Gói ${am.toString().formatMoney(" VNĐ")}"
            binding.tvAm.text = amount
            binding.tvAppName.text = appName
            adapter.setData(methods)
        }else{
            handleResultMt(message = getString(R.string.there_was_an_error))
        }



    }


    private fun initEventClick() {
        binding.imvClose.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        binding.layoutClose.setOnClickListener{
            handleResultMt( message = getString(R.string.payment_has_been_canceled))
        }
        // An empty listener makes the panel consume its own taps, so they are not passed to views
        // beneath it.
        binding.layoutMethod.setOnClickListener{}
    }


    private fun initRCV() {
        binding.recycleView.layoutManager = LinearLayoutManager(context)
        binding.recycleView.setHasFixedSize(true)
        // idChecked is still 0 here because init runs later; initData passes the real selection
        // through setIdChecked.
        adapter = AdapterRCVDialog(requireContext(), idChecked,object: AdapterRCVDialog.EventRecyclerView{
            // Updates the shared selection and header the same way initData does, so confirm sends
            // the most recent pick.
            override fun onItemSelected(data: MethodModel, position: Int) {
                idChecked = data.id
                name = data.name
                url = data.url
                am = data.am.removeNonNumeric()
                binding.tvName.text = "Gói ${am.toString().formatMoney(" VNĐ")}"
                binding.tvAm.text = data.am
            }
        })
        binding.recycleView.adapter = adapter
    }



    override fun getBindingInflater(): Function3<LayoutInflater, ViewGroup?, Boolean, FragmentMtSdkBinding> {
        return FragmentMtSdkBinding::inflate
    }

    override fun initValue(view: View?, savedInstanceState: Bundle?) {
        initRCV()
        init()
        initEventClick()
    }

    companion object {

        /**
         * The model travels as a Gson JSON string under "keyData", which init parses back into a
         * TransactionModel.
         */
        fun newInstance(data:TransactionModel): MtSDKFragment {
            val mFragment = MtSDKFragment()
            val mBundle = Bundle()
            val json = Gson().toJson(data)
            mBundle.putString("keyData", json)

            mFragment.arguments = mBundle
            return mFragment
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imvClose->{
                handleResultMt( message = getString(R.string.payment_has_been_canceled))
            }
            R.id.btnConfirm->{
                // Confirm needs a non-zero id plus a non-empty url and name; otherwise only a
                // toast appears and no result is sent.
                if (idChecked==0 ||url.checkNull().isEmpty() || name.checkNull().isEmpty()){
                    toast(getString(R.string.you_have_not_selected_a_payment_method))
                }else{
                    handleResultMt( isSuccess = true, url = url, name = name, amount = am)
                }
            }
        }
    }
    /**
     * Every outcome goes to the parent through the "MT_RESULT" fragment result. Failures keep the
     * defaults, so isSuccess is false and amount is 0.
     */
    private fun handleResultMt(
        isSuccess: Boolean = false,
        message: String = "",
        url: String = "",
        name: String = "",
        amount: Long = 0L
    ) {
        val result = Bundle().apply {
            putBoolean("keyIsSuccess", isSuccess)
            putString("keyMessage", message)
            putString("keyName", name)
            // The url is sent under the key "keyStr".
            putString("keyStr", url)
            putLong("keyAm", amount)
        }
        parentFragmentManager.setFragmentResult("MT_RESULT", result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // In landscape, layoutMethod is widened to 79% of the screen width, so a 2000 px wide
            // display gives 1580 px.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val constraintLayout = view.findViewById<ConstraintLayout>(R.id.layoutMethod)!!
                val layoutParams = constraintLayout.layoutParams
                layoutParams.width = (resources.displayMetrics.widthPixels * 0.79).toInt()
                constraintLayout.layoutParams = layoutParams
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }
}
