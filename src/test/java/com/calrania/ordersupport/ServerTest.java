package com.calrania.ordersupport;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** A fresh stand-in server for each test, stopped after it. */
public abstract class ServerTest {
    StubServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
