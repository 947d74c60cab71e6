/*
 * Email and password sign-in screen backed by Firebase Auth. onCreate binds the views, creates the
 * progress dialog and the auth instance, and routes button clicks to the companion onLoginClicked.
 * That method checks the fields in a fixed order and reports only the first problem it finds. When
 * every check passes, it shows a blocking progress dialog and calls userSignIn. The completion
 * result goes to onSignInResult, which either opens MainActivity and clears the task or closes the
 * dialog and shows the error.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class LoginActivity : FragmentActivity() {
    private lateinit var email: EditText
    private lateinit var loginbtn: TextView
    private lateinit var thuruk: EditText
    private lateinit var auth: FirebaseAuth
    lateinit var loading_dialog:Dialog


        companion object{
            // Validates the input fields before starting the sign-in
            private fun onLoginClicked(activity: LoginActivity){
                // The email is checked before the password, so two empty fields give only the
                // email message.
                if (activity.email.text.length==0){
                    activity.email.error = "Email ziak rawh"
                    Common.showDialog(activity,"Khawngaihin email ziak rawh",true)

                }else if(activity.thuruk.text.length==0){
                    activity.thuruk.error = "Password ziak rawh"
                    Common.showDialog(activity,"Khawngaihin thuruk ziak rawh",true)

                }else if(activity.thuruk.text.length<=6){
                    // This branch runs for a password of one to six characters. A six-character
                    // password is rejected here, while a seven-character one goes on to sign-in.
                    activity.thuruk.error = "Password paruk (6) aia thui tur"
                    Common.showDialog(activity,"Password hi paruk (6) aia tam tur",true)
                }
                else{
                    // The dialog is not cancelable, so the user cannot close it while the request
                    // is pending. Only the failure path in onSignInResult dismisses it; on success
                    // the activity itself is finished.
                    activity.loading_dialog.setContentView(R.layout.progress_dialog)
                    activity.loading_dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
                    activity.loading_dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    activity.loading_dialog.setCancelable(false)
                    activity.loading_dialog.show()
                    activity.userSignIn()
                }
            }

            private fun onSignInResult(  activity: LoginActivity,
                                 task: Task<AuthResult>
            ){
                if (task.isSuccessful) {
                    val user = activity.auth.currentUser
                    // This relies on currentUser being set once the sign-in task has succeeded.
                    activity.id = user!!.uid
                    val intent = Intent(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                    // finishAffinity also removes the activities below this one in the task, so
                    // Back from MainActivity does not return to the login screen.
                    activity.finishAffinity()
                } else {
                    activity.loading_dialog.dismiss()
                    // The user is signed out after a failed attempt, so no earlier session stays
                    // current.
                    activity.auth.signOut()
                    // The fallback text is used when the task has no exception or the exception
                    // has no localized message.
                    val error = task.exception?.localizedMessage
                        ?: "Login failed. Please try again."
                    Common.showDialog(activity, error, true)
                }
            }
        }

    /**
     * The email and password are sent exactly as typed, with no trimming. This needs onCreate to
     * have run first, so that the views and auth are set.
     */
    private fun userSignIn() {
        // The listener is not bound to this activity, so a result arriving after it stops is still
        // delivered.
        auth.signInWithEmailAndPassword(email.text.toString(),thuruk.text.toString()).addOnCompleteListener { task -> onSignInResult(this, task) }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        sharedPreferences=getSharedPreferences("user", Context.MODE_PRIVATE)
        loading_dialog= Dialog(this)
        auth = Firebase.auth
        mId= Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        email=findViewById(R.id.username_login)
        thuruk=findViewById(R.id.password_login)
        loginbtn = findViewById(R.id.tv_login)

        loginbtn.setOnClickListener { onLoginClicked(this) }

    }

    lateinit var sharedPreferences:SharedPreferences
    lateinit var mId:String
    lateinit var id:String

}
