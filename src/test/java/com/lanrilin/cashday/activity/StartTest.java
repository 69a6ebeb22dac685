package com.lanrilin.cashday.activity;

import static org.junit.Assert.assertEquals;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

import org.junit.Test;

/**
 * Signs up a user and checks that home shows the name and a balance of 0, and that the server
 * stored the name.
 */
public class StartTest extends AppCase {
    @Test
    public void signUpStoresTheUserAndOpensHome() throws Exception {
        MainActivity home = signUp("Ann", "ann@start.test", "");
        assertEquals("Ann", text(home, R.id.txt_name));
        assertEquals("0", text(home, R.id.txt_dollar));
        assertEquals("Ann", server.users.get(userId()).get("name"));
    }
}
