package com.norlano.adn.config;

import com.norlano.adn.log.LogUtils;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.param.ParamTarget;
import com.norlano.adn.report.AdData;

/**
 * Handles the user's actions on a creative's controls. The target is where a handler may put
 * values for the caller.
 */
public class ControllerEventHandler {
    public final Controller controller;
    public final AdUnitConfig config;

    public ControllerEventHandler(Controller controller, AdUnitConfig config) {
        this.controller = controller;
        this.config = config;
    }

    public void onClick(AdData data, ParamTarget target) {
        LogUtils.log("Controller", "click %s", config.getId());
    }

    /**
     * Flips the ad's mute state.
     */
    public void onMuteToggled() {
        config.setMuted(!config.isMuted());
    }

    public void onCloseClicked(ParamTarget target) {
        LogUtils.log("Controller", "close %s", config.getId());
    }

    public void onExitClicked(ParamTarget target) {
        LogUtils.log("Controller", "exit %s", config.getId());
    }

    /**
     * Hides the close-confirm prompt.
     */
    public void onResumeClicked(ParamTarget target) {
        controller.applyState(new StateBuilder().setCloseConfirmVisible(false).build());
    }
}
