/*
 * A button asks the server for a cloud phone page address. When one comes back, it opens
 * CloudVmWebActivity with that address as the "url" extra. Request errors are shown as a short
 * toast.
 */
package cn.telvavia.app.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentHomeCloudVirtualMachineBinding
import cn.telvavia.app.httpok.HttpRequest
import cn.telvavia.app.httpok.OnHttpRequestCallBack
import cn.telvavia.app.model.CloudPhoneH5Model
import cn.telvavia.app.utils.ToastUtil

class HomeCloudVirtualMachineFragment: BaseFragment<FragmentHomeCloudVirtualMachineBinding>(){

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentHomeCloudVirtualMachineBinding.inflate(inflater)

    override fun onAfterViews() {
        binding.tvGoCloud.setOnClickListener {
            // A new request is made on each click; nothing here blocks repeated taps.
            HttpRequest.getRequest()
                .cloudPhoneH5(
                    CloudPhoneH5Model::class.java,
                    object : OnHttpRequestCallBack<CloudPhoneH5Model?> {
                        override fun onHttpResponse(response: CloudPhoneH5Model?) {
                            val data = response!!.data
                            // An empty data string opens nothing and shows no message.
                            if (data.isNotEmpty()) {
                                val intent = Intent(activity,CloudVmWebActivity::class.java)
                                // The address is passed under "url", the key that
                                // CloudVmWebActivity reads in onAfterViews.
                                intent.putExtra("url",response.data)
                                startActivity(intent)
                            }
                        }

                        override fun onHttpError(code: String?, message: String?) {
                            // requireActivity throws if the fragment is no longer attached when
                            // the error arrives.
                            ToastUtil.showShort(requireActivity(), message)
                        }

                        override fun onHttpComplete() {

                        }
                    })
        }

    }
}
