package com.draviria.animaltown.ui.common;

/**
 * Told what the player answered in a GenericConfirmationPopup.
 */
public interface IGenericConfirmationPopup {

    void onConfirm();

    void onCancel();
}
