// Stand-in for the kotlinx.android.synthetic views of layout dialog_input_help_phone (the Kotlin
// Android Extensions plugin is gone): each view id of the layout that the popup uses, found by its id.
package kotlinx.android.synthetic.main.dialog_input_help_phone.view

import android.view.View
import android.widget.EditText
import com.pelsano.ranyoumotorcycle.R

val View.etKm: EditText get() = findViewById(R.id.etKm)
