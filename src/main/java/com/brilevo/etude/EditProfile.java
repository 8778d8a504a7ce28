/*
 * Edits the user's profile: fields are pre-filled from intent extras, validated, sent to a server,
 * and saved locally only after the server accepts them. ConfirmEdit checks connectivity, reads and
 * validates the fields, then ServerProfileEdit starts EditProfileData and polls the static
 * MyProfileResult. The background task writes that field; "OK" leads to LocalProfileEdit and
 * navigation to Profile, while any other non-null value shows an error dialog. The field is reset
 * to null after each result, so a later edit waits for a fresh answer.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class EditProfile extends Activity
{
    private EditText EditName, EditSurname, EditEmail, EditPhone;
    private RadioGroup RG;
    private RadioButton RM, RF;
    private String Name, Surname, User, Email, Phone, Gender;
    /**
     * This is the channel between threads: EditProfileData writes it from the background, and the
     * timer reads and clears it. null means no answer has arrived yet.
     */
    public static String MyProfileResult;
    private UserDBHandler MyDBH;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);

        MyDBH = new UserDBHandler(this);

        ItemDefine();
        ItemSet();
    }

    /**
     * Returns to Profile without saving, passing Page "MenuPage" along with the username.
     */
    public void IgnoreEdit(View v)
    {
        Intent intent = new Intent(EditProfile.this, Profile.class);
        intent.putExtra("Page","MenuPage");
        intent.putExtra("Username", User);
        startActivity(intent);
    }

    public void ConfirmEdit(View v)
    {
        if (InternetStatus())
        {
            // ItemValues overwrites the values loaded by ItemSet with the current field text, so
            // the edited values are the ones validated and sent.
            ItemValues();
            if(ItemErrors())
            {
                ServerProfileEdit();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),"اینترنت دستگاه متصل نمی باشد. لطفا مطمئن گردید.",Toast.LENGTH_LONG).show();
        }
    }

    private void ItemDefine()
    {
        EditName = findViewById(R.id.EditNameText);
        EditSurname = findViewById(R.id.EditSurnameText);
        EditEmail = findViewById(R.id.EditMailText);
        EditPhone = findViewById(R.id.EditPhoneText);
        RG = findViewById(R.id.EditRadioGroup);
        RM = findViewById(R.id.EditGenderMale);
        RF = findViewById(R.id.EditGenderFemale);
    }

    private void ItemValues()
    {
        Name = EditName.getText().toString().trim();
        Surname = EditSurname.getText().toString().trim();
        Email = EditEmail.getText().toString().trim();
        Phone = EditPhone.getText().toString().trim();
        int Selected = RG.getCheckedRadioButtonId();
        RadioButton MyRadioButton = RG.findViewById(Selected);
        // ItemSet always checks one of the two buttons, so a selection exists here; Gender takes
        // that button's label text.
        Gender = MyRadioButton.getText().toString();
    }

    private void ItemSet()
    {
        // The extras Name, Surname, Username, Email, Phone and Gender are expected here. A Gender
        // of "Female" checks RF, and any other value checks RM.
        Name = getIntent().getExtras().getString("Name");
        Surname = getIntent().getExtras().getString("Surname");
        User = getIntent().getExtras().getString("Username");
        Email = getIntent().getExtras().getString("Email");
        Phone = getIntent().getExtras().getString("Phone");
        Gender = getIntent().getExtras().getString("Gender");

        EditName.setText(Name);
        EditSurname.setText(Surname);
        EditEmail.setText(Email);
        EditPhone.setText(Phone);

        if (Gender.equals("Female"))
        {
            RF.setChecked(true);
        }
        else
        {
            RM.setChecked(true);
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, marking only that field with
     * setError (Name also turns red). Returns true only when every check passes.
     */
    private boolean ItemErrors()
    {
        if (Name.isEmpty())
        {
            EditName.setTextColor(Color.RED);
            EditName.setError("Name is required");
        }
        else if (Surname.isEmpty())
        {
            EditSurname.setError("Family Name is required");
        }
        else if (!isValidEmail(Email))
        {
            EditEmail.setError("Email Address is invalid");
        }
        else if (Phone.isEmpty())
        {
            EditPhone.setError("Mobile Number is required");
        }
        else if (!isValidPhone(Phone))
        {
            EditPhone.setError("Mobile Number is invalid: 09123456789");
        }
        else
        {
            return true;
        }
        return false;
    }

    private boolean isValidEmail(CharSequence target)
    {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * A phone number is valid only when it has exactly 11 characters and matches Patterns.PHONE;
     * "09123456789" has 11 characters and passes.
     */
    private boolean isValidPhone(CharSequence target)
    {
        boolean final_result=false;

        if (target.length() == 11)
        {
            if (Patterns.PHONE.matcher(target).matches())
            {
                final_result = true;
            }
        }
        return final_result;
    }

    private void ServerProfileEdit()
    {
        // The request starts before the dialog is shown, and its answer arrives only through
        // MyProfileResult.
        new EditProfileData("https://etude.example/users/setprofile.php",Name,Surname,User,Email,Phone,Gender).execute();

        final SweetAlertDialog PD = new SweetAlertDialog(EditProfile.this, SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(), R.color.BlueGray, null));
        PD.setTitleText("Loading");
        PD.setContentText("Please wait till update procedure is completed ... ");
        // The dialog cannot be cancelled by the user; only the timer callback below closes it.
        PD.setCancelable(false);
        PD.show();

        final SweetAlertDialog PDE = new SweetAlertDialog(EditProfile.this, SweetAlertDialog.ERROR_TYPE);

        // Polls every second for the result written by EditProfileData
        final Timer TM = new Timer();
        TM.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // The timer runs on its own thread, so dialogs, toasts and navigation are moved
                // onto the UI thread. While the result is still null the check simply repeats on
                // the next tick.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if(MyProfileResult != null && MyProfileResult.equals("OK"))
                        {
                            PD.cancel();
                            Toast.makeText(getApplicationContext(),"Update Completed Successfully",Toast.LENGTH_LONG).show();
                            LocalProfileEdit();
                            MyProfileResult = null;
                            TM.cancel();
                        }
                        else if (MyProfileResult != null) // NOK, an error or any other answer
                        {
                            PD.cancel();
                            PDE.setTitleText("Server Error, Try later ... ");
                            PDE.setConfirmText("OK");
                            PDE.show();
                            MyProfileResult = null;
                            TM.cancel();
                        }
                    }
                });
            }
        }, 1, 1000);
    }

    private void LocalProfileEdit()
    {
        MyDBH.Open();
        // The local database is updated only after the server has answered "OK".
        MyDBH.Update(Name,Surname,User,Email,Phone,Gender);
        MyDBH.Close();

        EndAction();
    }

    private void EndAction()
    {
        Intent intent = new Intent(EditProfile.this, Profile.class);
        intent.putExtra("Username", User);
        startActivity(intent);
    }

    private boolean InternetStatus()
    {
        boolean result = false;
        // Returns true only when an active network exists and reports connected; a null active
        // network gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(isConnected)
        {
            result = true;
        }
        return result;
    }
}
