package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    StubServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInStoresSalesmanAndOpensPinSetup() {
        Intent next = TestSupport.signIn("ravi@calrania.example", "ravi1234", System.getProperty("stub.domain", server.domain()));
        assertEquals(Personal_mPIN.class.getName(), next.getComponent().getClassName());
        assertEquals("setPassword", next.getStringExtra("status"));
        OrderSupportDbHelper db = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
        assertEquals("1", db.getSalesmanIntField(db.orderSalesmanId));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("security", 0).getString("apikey", "").length() > 0);
    }
}
