/*
 * Contract for a customer screen: reports the chosen customer ID, selects customer and
 * trading-method rows by index, controls visibility and back button, and exposes its
 * CustomerLogic.
 */
package com.veltatra.hht;

public interface CustomerTSInterface {
    public String getSelectedCustomerId();
    public void setCustomer(int index);
    public void setTradingMethodFields(int index);
    public void setParentPanelChangeDeny(boolean allowPanelChange);
    public Object getParentPanel();
    public boolean newlyCreated();
    public void setVisible(boolean visible);
    public void disableBackButton();
    public void enableBackButton();
    public CustomerLogic getCustomerLogic();
}
