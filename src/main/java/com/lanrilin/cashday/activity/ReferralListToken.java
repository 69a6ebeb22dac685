package com.lanrilin.cashday.activity;

import com.lanrilin.cashday.model.UserContact;
import com.google.a.c.a_2;

import java.util.ArrayList;

/**
 * Its type argument ArrayList<UserContact> is the shape the referral payload is parsed into.
 */
final class ReferralListToken extends a_2<ArrayList<UserContact>> {

    final ReferralCallback callback;

    ReferralListToken(ReferralCallback callback) {
        this.callback = callback;
    }

}
