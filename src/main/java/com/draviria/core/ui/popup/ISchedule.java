package com.draviria.core.ui.popup;

/**
 * Makes a scheduled popup when its time comes (see PopupGroup.schedulePopup).
 */
public interface ISchedule {

    BasePopUp getPopupInstance();
}
