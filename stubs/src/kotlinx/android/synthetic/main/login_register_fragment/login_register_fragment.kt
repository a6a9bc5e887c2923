// Stand-in for the kotlinx.android.synthetic views of layout login_register_fragment (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screen uses, found by its id.
package kotlinx.android.synthetic.main.login_register_fragment

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelsano.ranyoumotorcycle.R

val Fragment.ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
val Fragment.etPhone: EditText get() = requireView().findViewById(R.id.etPhone)
val Fragment.etCode: EditText get() = requireView().findViewById(R.id.etCode)
val Fragment.btGetCode: TextView get() = requireView().findViewById(R.id.btGetCode)
val Fragment.etPassword: EditText get() = requireView().findViewById(R.id.etPassword)
val Fragment.ivShowPassword: ImageView get() = requireView().findViewById(R.id.ivShowPassword)
val Fragment.checkboxAgree: CheckBox get() = requireView().findViewById(R.id.checkboxAgree)
val Fragment.privacyPolicy: TextView get() = requireView().findViewById(R.id.privacyPolicy)
val Fragment.btRegister: Button get() = requireView().findViewById(R.id.btRegister)
