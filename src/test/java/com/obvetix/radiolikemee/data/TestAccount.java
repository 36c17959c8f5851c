package com.obvetix.radiolikemee.data;

import android.content.Context;
import backend.BackendStandIn;
import com.obvetix.regiocastapi.model.account.Checkin;
import com.obvetix.regiocastapi.model.account.EmailCode;
import com.obvetix.regiocastapi.model.account.Register;
import com.obvetix.regiocastapi.model.account.ResponseOk;
import com.obvetix.regiocastapi.model.account.Profile;
import com.obvetix.regiocastapi.model.account.Retrieve;
import com.obvetix.regiocastapi.model.account.TasksUpdate;

/** An account on the backend stand-in, registered, confirmed and logged in through AuthRepository. */
public final class TestAccount {
    public static void signUp(BackendStandIn backend, Context context, String email, String password) {
        AuthRepository auth = AuthRepository.getInstance(context);
        Result<ResponseOk> step = new Result<>();
        auth.register(new Register("Main St 1", "1990-01-01", "Mannheim", email, "Ann", "Lee", password, "0621", "68159",
                new TasksUpdate(false), "female"), step);
        step.get();
        step = new Result<>();
        auth.getClient().confirmRegistration(new EmailCode(backend.codeFor(email), email), step);
        step.get();
        Result<Checkin> login = new Result<>();
        auth.login(context, email, password, login);
        login.get();
    }

    /** The account's profile as the backend holds it now. */
    public static Profile profile(Context context) {
        Result<Retrieve> retrieve = new Result<>();
        AuthRepository.getInstance(context).loadProfile(context, retrieve);
        return retrieve.get().getProfile();
    }
}
