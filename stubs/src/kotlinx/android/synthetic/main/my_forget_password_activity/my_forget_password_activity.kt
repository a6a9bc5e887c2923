// Stand-in for the kotlinx.android.synthetic views of layout my_forget_password_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screen uses, found by its id.
package kotlinx.android.synthetic.main.my_forget_password_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.btGetCode: TextView get() = findViewById(R.id.btGetCode)
val Activity.etNewPasswordOne: EditText get() = findViewById(R.id.etNewPasswordOne)
val Activity.etNewPasswordTwo: EditText get() = findViewById(R.id.etNewPasswordTwo)
val Activity.btSave: Button get() = findViewById(R.id.btSave)
