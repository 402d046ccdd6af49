/*
 * When the sign-in button is tapped, reads the email and password fields and shows a toast if
 * either is empty. Otherwise it hands both to Firebase email sign-in and closes the screen.
 */
package com.quarerix.bakingrecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the user in with an email and a password, then returns to the recipe.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        final EditText email = findViewById(R.id.fieldEmail);
        final EditText password = findViewById(R.id.fieldPassword);
        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed, so a password made only of spaces passes the empty
                // check.
                String emailText = email.getText().toString().trim();
                String passwordText = password.getText().toString();
                if (emailText.isEmpty() || passwordText.isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, getText(R.string.textFillFields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The returned task is not waited on: finish runs right after the request is sent,
                // whatever its outcome.
                FirebaseAuth.getInstance().signInWithEmailAndPassword(emailText, passwordText);
                finish();
            }
        });
    }
}
