package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvotia.base.base.BaseApplication;
import com.syvotia.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubs.server.StandInServer;

@RunWith(AppTestRunner.class)
public class AppBootTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /** First start: the manifest's Application finds both modules, and the splash asks for consent. */
    @Test
    public void firstStartShowsTheLicenceConsent() {
        AppDriver app = new AppDriver().launch();
        assertEquals(2, BaseApplication.getInstance().getModuleInits().size());
        assertTrue(app.activity() instanceof SplashActivity);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("欢迎使用来电秀"));
        assertTrue(texts.contains("同意"));
        assertTrue(texts.contains("不同意"));
    }
}
