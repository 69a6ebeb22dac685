/*
 * Gives Gson the generic type ArrayList<UserContact> so ReferralCallback can parse the payload
 * into a typed list.
 */
package com.lanrilin.cashday.activity;

import com.lanrilin.cashday.data.UserContact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ReferralListToken extends TypeToken<ArrayList<UserContact>> {

    final ReferralCallback callback;

    ReferralListToken(ReferralCallback callback) {
        this.callback = callback;
    }

}
