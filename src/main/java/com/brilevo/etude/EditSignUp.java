/*
 * Lets the user edit their profile: the form is filled from Intent extras, and on submit it is
 * read back, trimmed and checked. Valid values go to a server through EditSignUpData on a
 * background thread, while a progress dialog is shown. A Timer then polls the shared static
 * MyEditResult once a second. On "OK" it updates the local UserDBHandler record and opens
 * ProfileSignUp. Any other non-null answer shows an error dialog.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class EditSignUp extends Activity {

    /**
     * EditUser is a TextView, not an EditText, so the username is shown but not edited. ItemValues
     * still reads it back from the screen.
     */
    private EditText EditName, EditSurname, EditPass, EditRepass, EditEmail, EditPhone;

    private RadioButton EditRM, EditRF;

    private RadioGroup EditRG;

    private TextView EditUser;

    /**
     * These first hold the values passed in as extras. ItemValues then overwrites them with the
     * on-screen values, and those are sent to the server and stored locally.
     */
    private String Name, Surname, User, Pass, RePass, Email, Phone, Gender;

    private UserDBHandler MyDBH;

    /**
     * Written by EditSignUpData on its background thread and read by the polling timer, which puts
     * it back to null once handled. A non-null value left over from an earlier call would be
     * picked up by the next poll straight away.
     */
    public static String MyEditResult = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editsignup);
        // The handler is only opened and closed around the single edit in LocalRegistrationEdit.
        MyDBH = new UserDBHandler(this);
        // Item Define & Set
        ItemDefine();
        // ItemDefine must run first, because ItemSet writes into the views that it looks up.
        ItemSet();
    }

    /**
     * Goes back to ProfileSignUp without any check or server call, so the edits are dropped. User
     * is the extra's value unless a submit has already run ItemValues.
     */
    public void CancelEdit(View cencv) {
        Intent cene = new Intent(this, ProfileSignUp.class);
        cene.putExtra("Username", User);
        startActivity(cene);
    }

    /**
     * Values are read before validation because ItemErrors checks the fields, not the views.
     * Nothing is sent unless every check passes.
     */
    public void SubmitEdit(View submv) {
        // Item Values & Errors
        ItemValues();
        if(ItemErrors()) {
            ServerRegistrationEdit();
        }
    }


    private void ItemDefine() {

        EditName = findViewById(R.id.EditSignNameText);
        EditSurname = findViewById(R.id.EditSignSurnameText);
        EditUser = findViewById(R.id.EditSignUsernameText);
        EditPass = findViewById(R.id.EditSignPasswordTextMain);
        EditRepass = findViewById(R.id.EditSignPasswordTextCheck);
        EditEmail = findViewById(R.id.EditSignMailText);
        EditPhone = findViewById(R.id.EditSignPhoneText);
        EditRG = findViewById(R.id.EditSignRadioGroup);
        EditRM = findViewById(R.id.EditSignGenderMale);
        EditRF = findViewById(R.id.EditSignGenderFemale);

    }


    private void ItemSet() {

        // Every read assumes the starting Intent carried extras, and that Gender is non-null,
        // since equals is called on it below.
        Name = getIntent().getExtras().getString("Name");
        Surname = getIntent().getExtras().getString("Surname");
        User = getIntent().getExtras().getString("Username");
        Pass = getIntent().getExtras().getString("Password");
        Email = getIntent().getExtras().getString("Email");
        Phone = getIntent().getExtras().getString("Phone");
        Gender = getIntent().getExtras().getString("Gender");

        EditName.setText(Name);
        EditSurname.setText(Surname);
        EditUser.setText(User);
        EditPass.setText(Pass);
        // The stored password fills both fields, so an untouched form passes the match check.
        EditRepass.setText(Pass);
        EditEmail.setText(Email);
        EditPhone.setText(Phone);

        // Any Gender other than exactly "Female" selects the male button.
        if (Gender.equals("Female")) {
            EditRF.setChecked(true);
        }
        else {
            EditRM.setChecked(true);
        }

    }


    private void ItemValues() {

        Name = EditName.getText().toString().trim();
        Surname = EditSurname.getText().toString().trim();
        User = EditUser.getText().toString().trim();
        Pass = EditPass.getText().toString().trim();
        RePass = EditRepass.getText().toString().trim();
        Email = EditEmail.getText().toString().trim();
        Phone = EditPhone.getText().toString().trim();

        //get selected radio button from radioGroup
        int selectedId = EditRG.getCheckedRadioButtonId();
        //find the radiobutton by returned id
        RadioButton radioButton = EditRG.findViewById(selectedId);
        // Gender is the checked button's label text. ItemSet compares against "Female", so that
        // label and the stored value have to agree.
        Gender = radioButton.getText().toString();

    }


    /**
     * Returns true when the form is valid. Checks run in a fixed order and stop at the first
     * failure, so only one error shows at a time. For example, an empty phone plus mismatched
     * passwords reports only the phone.
     */
    private boolean ItemErrors() {

        if (Name.isEmpty()) {
            EditName.setTextColor(Color.RED);
            EditName.setError("Name is required");
            return false;
        } else if (Surname.isEmpty()) {
            EditSurname.setError("Family Name is required");
            return false;
        } else if (Pass.isEmpty()) {
            EditPass.setError("Password is required");
            return false;
        } else if (RePass.isEmpty()) {
            EditRepass.setError("Confirmation Password is required");
            return false;
        } else if (!isValidEmail(Email)) {
            EditEmail.setError("Email Address is invalid");
            return false;
        } else if (Phone.isEmpty()) {
            EditPhone.setError("Mobile Number is required");
            return false;
        } else if (!isValidPhone(Phone)) {
            EditPhone.setError("Mobile Number is invalid: 09123456789");
            return false;
        } else if (!Pass.equals(RePass)) {
            EditPass.setError("Password and Verify Password doesn't match");
            return false;
        } else {
            return true;
        }

    }


    private boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    private boolean isValidPhone(CharSequence target) {
        // The length must be exactly 11 and the platform phone pattern must match. "09123456789"
        // passes, while "+989123456789" (13 characters) fails on length.
        return (target.length() == 11) && Patterns.PHONE.matcher(target).matches();
    }


    private void ServerRegistrationEdit() {

        // The request starts before the dialog is shown, and its only way to report back is
        // MyEditResult.
        new EditSignUpData("https://app-host.example/users/setedit.php", Name, Surname, User,
                Pass, Email, Phone, Gender).execute();

        final SweetAlertDialog PD = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(), R.color.BlueGray, null));
        PD.setTitleText("Loading");
        PD.setContentText("Please wait till update procedure is completed ... ");
        // Not cancelable, so the user stays on the dialog until the poll gets an answer.
        PD.setCancelable(false);
        PD.show();


        // Built in advance so the UI-thread callback only has to set its text and show it.
        final SweetAlertDialog PDE = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

        // Poll every second for the result posted by EditSignUpData
        final Timer TM = new Timer();
        // The first run is after 1 ms, then one every 1000 ms. Timer callbacks run off the main
        // thread, so dialogs, Toast and database work are posted through runOnUiThread.
        TM.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole response body must equal "OK". Line breaks are dropped while
                        // reading, so a body of "OK\n" passes, but " OK" does not.
                        if (MyEditResult != null && MyEditResult.equals("OK")) {
                            PD.cancel();
                            Toast.makeText(getApplicationContext(), "Update Completed Successfully", Toast.LENGTH_LONG).show();
                            LocalRegistrationEdit();
                            // Reset before stopping the timer so a later submit does not see this
                            // answer.
                            MyEditResult = null;
                            TM.cancel();
                        } else if (MyEditResult != null) { // NOK, an error or any other answer
                            PD.cancel();
                            PDE.setTitleText("Server Error, Try later ... ");
                            PDE.setConfirmText("OK");
                            PDE.show();
                            MyEditResult = null;
                            TM.cancel();
                        }
                    }
                });
            }
        }, 1, 1000);

    }


    private void LocalRegistrationEdit() {

        MyDBH.Open();

        // The first User selects the record and the second writes the same username back, since
        // the username cannot be changed on this screen.
        MyDBH.Edit(User, Name, Surname, User, Pass, Email, Phone, Gender);

        MyDBH.Close();

        EndAction();

    }


    private void EndAction() {
        // Opens the profile with the username; this activity is not finished.
        Intent seve = new Intent(this, ProfileSignUp.class);
        seve.putExtra("Username", User);
        startActivity(seve);
    }

}
