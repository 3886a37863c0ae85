package com.valvidex.fcc.service;

/**
 * BrueBoxServiceCallbackHandler Callback class, Users can extend this class
 * and implement their own receiveResult and receiveError methods.
 */

public abstract class BrueBoxServiceCallbackHandler {
    /**
     * Data handed over at construction and kept for the callback. It is protected, so subclasses
     * may read or replace it. It is null when the no-argument constructor was used.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the
     * NonBlocking Web service call is finished and appropriate method of
     * this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public BrueBoxServiceCallbackHandler(Object clientData) {
        // The reference is stored as given, with no copy and no null check. Whatever object the
        // caller passes is what getClientData returns later.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public BrueBoxServiceCallbackHandler() {
        // This constructor leaves clientData null. Callbacks written for it must not expect client
        // data.
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    public Object getClientData() {
        // Returns the stored reference, which may be null. Every receiveResult and receiveError
        // method in this class has an empty body. A subclass overrides only the operations it
        // starts; for any operation it does not override, both the response and the exception are
        // dropped without notice. Each operation has its own pair of methods, so overriding only
        // the result method of a pair still drops that operation's errors. The status pair is
        // named receiveResultgetStatus and receiveErrorgetStatus, without the Operation suffix the
        // other pairs use. An override must match that exact name, otherwise it is never called.
        return clientData;
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcloseExitCoverOperation(
            BrueBoxServiceStub.CloseExitCoverResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcloseExitCoverOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultreleaseOperation(
            BrueBoxServiceStub.ReleaseResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorreleaseOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultstartLogreadOperation(
            BrueBoxServiceStub.StartLogreadResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorstartLogreadOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultlogoutUserOperation(
            BrueBoxServiceStub.LogoutUserResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorlogoutUserOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultdisableDenomOperation(
            BrueBoxServiceStub.DisableDenomResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrordisableDenomOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultendReplenishmentFromCassetteOperation(
            BrueBoxServiceStub.EndReplenishmentFromCassetteResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorendReplenishmentFromCassetteOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcollectOperation(
            BrueBoxServiceStub.CollectResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcollectOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultstartCashinOperation(
            BrueBoxServiceStub.StartCashinResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorstartCashinOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcashoutOperation(
            BrueBoxServiceStub.CashoutResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcashoutOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultresetOperation(
            BrueBoxServiceStub.ResetResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorresetOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultgetStatus(
            BrueBoxServiceStub.StatusResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorgetStatus(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultpowerControlOperation(
            BrueBoxServiceStub.PowerControlResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorpowerControlOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultoccupyOperation(
            BrueBoxServiceStub.OccupyResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErroroccupyOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultstartReplenishmentFromCassetteOperation(
            BrueBoxServiceStub.StartReplenishmentFromCassetteResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorstartReplenishmentFromCassetteOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultreturnCashOperation(
            BrueBoxServiceStub.ReturnCashResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorreturnCashOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultregisterEventOperation(
            BrueBoxServiceStub.RegisterEventResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorregisterEventOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcashinCancelOperation(
            BrueBoxServiceStub.CashinCancelResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcashinCancelOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultopenExitCoverOperation(
            BrueBoxServiceStub.OpenExitCoverResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErroropenExitCoverOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultlockUnitOperation(
            BrueBoxServiceStub.LockUnitResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorlockUnitOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultrefreshSalesTotalOperation(
            BrueBoxServiceStub.RefreshSalesTotalResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorrefreshSalesTotalOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultendCashinOperation(
            BrueBoxServiceStub.EndCashinResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorendCashinOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultchangeOperation(
            BrueBoxServiceStub.ChangeResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorchangeOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultopenOperation(
            BrueBoxServiceStub.OpenResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErroropenOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultloginUserOperation(
            BrueBoxServiceStub.LoginUserResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorloginUserOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcounterClearOperation(
            BrueBoxServiceStub.CounterClearResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcounterClearOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultcloseOperation(
            BrueBoxServiceStub.CloseResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorcloseOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultendReplenishmentFromEntranceOperation(
            BrueBoxServiceStub.EndReplenishmentFromEntranceResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorendReplenishmentFromEntranceOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultinventoryOperation(
            BrueBoxServiceStub.InventoryResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorinventoryOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultreplenishmentFromEntranceCancelOperation(
            BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorreplenishmentFromEntranceCancelOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultstartReplenishmentFromEntranceOperation(
            BrueBoxServiceStub.StartReplenishmentFromEntranceResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorstartReplenishmentFromEntranceOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultadjustTimeOperation(
            BrueBoxServiceStub.AdjustTimeResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErroradjustTimeOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultstartDownloadOperation(
            BrueBoxServiceStub.StartDownloadResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorstartDownloadOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultupdateManualDepositTotalOperation(
            BrueBoxServiceStub.UpdateManualDepositTotalResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorupdateManualDepositTotalOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultchangeCancelOperation(
            BrueBoxServiceStub.ChangeCancelResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorchangeCancelOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultunLockUnitOperation(
            BrueBoxServiceStub.UnLockUnitResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorunLockUnitOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultromVersionOperation(
            BrueBoxServiceStub.RomVersionResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorromVersionOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultenableDenomOperation(
            BrueBoxServiceStub.EnableDenomResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorenableDenomOperation(Exception e) {
    }

    /**
     * auto generated Axis2 call back
     */

    public void receiveResultunRegisterEventOperation(
            BrueBoxServiceStub.UnRegisterEventResponse result) {
    }

    /**
     * auto generated Axis2 Error handler
     */
    public void receiveErrorunRegisterEventOperation(Exception e) {
    }

}
