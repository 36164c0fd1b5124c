package com.nq.mdm.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nq.mdm.dao.CertDao;
import com.nq.mdm.dao.RuleDao;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The 10-minute compliance tick the agent starts: a policy that is no longer on the device is reported (3117). */
@RunWith(RobolectricTestRunner.class)
public class PolicyViolationTimerTest {
    private Application app;
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void tickReportsAMissingPolicy() throws Exception {
        // rule 201: the policy with flow number 77 must be on the device; action: lock after 60 min
        ViolationModel rule = new ViolationModel();
        rule.setViolationId(5);
        rule.setConditionType(2);
        rule.setConditionId(201);
        rule.setConditionValue("77");
        rule.setProcessStrategyId(9);
        RuleDao rules = DaoFactory.getViolationDao(app);
        int ruleId = rules.insert(rule);
        CertDao actions = DaoFactory.getProcessDao(app);
        ProcessStrategyModel action = new ProcessStrategyModel();
        action.setViolationId(ruleId);
        action.setProcessStrategyId(9);
        action.setProcessActionId(1);
        action.setProcessDelayTime(60);
        action.setStatus(0);
        actions.save(action);

        ServiceController<MDMService> service = Robolectric.buildService(MDMService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ServerFixture.await(() -> fixture.server.device(fixture.uid).reports.contains("3117:Violation"));
        service.destroy();
    }
}
