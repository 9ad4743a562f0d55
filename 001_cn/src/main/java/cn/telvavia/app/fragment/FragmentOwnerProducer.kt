/*
 * Returns the same given fragment every time it is asked.
 */
package cn.telvavia.app.fragment

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(private val thisViewModels: Fragment):()->Fragment{
    override fun invoke(): Fragment = thisViewModels
}
