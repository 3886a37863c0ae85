package com.telvozo.controllers;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.extendedPrimitives.BooleanCustomized;
import fr.brivevio.procaisse.services.TransactionMoneyService;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PopUpPaymentController implements IUserInterface, RootController {

	private AppView m_App;
	private double remaining;
	private Object[] result;
	private boolean gloryOccuped = false;
	private boolean receptDepositResponse = false;
	@FXML
	Label loadingCashDro, totalIn_label_Glory, totalRest_label_Glory;
	@FXML
	GridPane total_pane, right_footer_pane;
	@FXML
	Label label_reste;
	@FXML
	Button btn_Valider;
	@FXML
	TextField montant_text_Glory;
	private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null && "window".equals(AppLocal.TYPE_DISPLAY);
	BrueBoxServiceStub.InventoryResponseType oldInventory;

	/**
	 * Asks the user to confirm the refund of the money deposited, then starts it.
	 * 
	 * @param amount montant deposé.
	 */
	public void confirmRefund(double amount, BooleanCustomized b) {
		String bgColor = "yellow";
		String msg = "Êtes-vous certain de vouloir annuler l'encaissement éffectué par le Monnayeur ?";
		Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
		DialogPane root = alert.getDialogPane();
		// The dialog pane is detached from the Alert's own scene so it can become the root of the
		// undecorated stage below; a node cannot be the root of two scenes.
		root.getScene().setRoot(new Group());
		root.setPadding(new Insets(10, 10, 10, 10));
		root.setStyle("    -fx-background-color: " + bgColor + ";" + "-fx-effect: dropshadow(gaussian, " + bgColor
				+ ", 40, 0, 0, 0);"
				+ "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
		StageStyle style = StageStyle.UNDECORATED;
		Stage dialogStage = new Stage(StageStyle.UNDECORATED);
		root.getButtonTypes().forEach(buttonType -> {
			ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
			// The chosen ButtonType is stored as user data on the pane and read back after
			// showAndWait returns.
			button.setOnAction(evt -> {
				root.setUserData(buttonType);
				dialogStage.close();
			});
		});
		
		Scene scene = new Scene(root);
		dialogStage.setScene(scene);
		Modality modality = Modality.APPLICATION_MODAL;
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.setAlwaysOnTop(true);
		dialogStage.setResizable(false);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
		dialogStage.showAndWait();
		Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

		// If the dialog closes without either button setting user data, the Optional is empty and
		// get() throws NoSuchElementException.
		if (result.get() == ButtonType.YES) {
			doPaymentOnCashGlory(amount);
			b.setValue(true);
		} else {
			b.setValue(false);
		}

	}

	/**
	 * Asks the user to confirm the cancellation of the current cash in, then cancels it.
	 */
	public void confirmCancel(BooleanCustomized b) {
		String bgColor = "yellow";
		String msg = "Êtes-vous certain de vouloir annuler l'encaissement en cours ?";
		Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
		DialogPane root = alert.getDialogPane();
		root.getScene().setRoot(new Group());
		root.setPadding(new Insets(10, 10, 10, 10));
		root.setStyle("    -fx-background-color: " + bgColor + ";" + "-fx-effect: dropshadow(gaussian, " + bgColor
				+ ", 40, 0, 0, 0);"
				+ "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
		StageStyle style = StageStyle.UNDECORATED;
		Stage dialogStage = new Stage(StageStyle.UNDECORATED);
		root.getButtonTypes().forEach(buttonType -> {
			ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
			button.setOnAction(evt -> {
				root.setUserData(buttonType);
				dialogStage.close();
			});
		});
		
		Scene scene = new Scene(root);
		dialogStage.setScene(scene);
		Modality modality = Modality.APPLICATION_MODAL;
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.setAlwaysOnTop(true);
		dialogStage.setResizable(false);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
		dialogStage.showAndWait();
		Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

		// Same rule as in confirmRefund: closing the stage without a button click leaves the
		// Optional empty and get() throws.
		if (result.get() == ButtonType.YES) {
			cancelCashGlorySale();
			b.setValue(true);
		} else {
			b.setValue(false);
		}

	}

	private void leftToPay() {

		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		label_reste.setText("Reste à\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Reste à\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));

		}

	}

	private void showPrintAvoir() {
		btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		}
	}

	private void showRendu() {
		btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Rendu : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		}
	}

	/**
	 * to inventory refund money machine.
	 * 
	 * @param response derniere reponse enregistre
	 * @param amount montant a verifier
	 */
	public double inventoryDifferencial(BrueBoxServiceStub.InventoryResponseType response, double amount) {
		double oldTotale = getTotalInventory(oldInventory);
		double newTotale = getTotalInventory(response);
		System.out.println(" oldTotale ====================================== " + oldTotale);
		System.out.println(" newTotale ====================================== " + newTotale);
		System.out.println(" amount ====================================== " + amount);
		// Positive result means the machine total grew by more than the amount; negative means it
		// grew by less. Example: old 50.00, new 70.00, amount 15.00 gives 5.00. A null
		// oldInventory counts as 0, so the whole new total is taken as growth.
		double restRefund = (newTotale - oldTotale) - amount;
		return restRefund;
	}

	/**
	 * to total inventory refund money machine.
	 * 
	 * @param inv derniere reponse enregistre
	 * 
	 */
	public double getTotalInventory(BrueBoxServiceStub.InventoryResponseType inv) {
		if (inv == null) {
			return 0.0;
		}
		double fondCaisseCoin = 0.0;
		StringBuilder builder = new StringBuilder();
		String separator = "";
		// Only the first cash entry whose type is 4 is read; entries of other types are skipped
		// and the loop stops after that first match.
		for (int i = 0; i < inv.getCash().length; i++) {
			if (inv.getCash()[i].getType().intValue() != 4) {
				continue;
			}
			BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

			// An entry with a single denomination or none adds nothing to the total.
			if (denominations.length > 1) {
				for (int j = 0; j < denominations.length; j++) {
					double fValue = denominations[j].getFv().doubleValue();
					// Face values come in hundredths, so 200 becomes 2.00 before being multiplied
					// by the piece count.
					fValue = (double) fValue / 100;

					// Only denominations with status 0 are appended to the text; every
					// denomination, whatever its status, still adds to the total. The text built
					// here is never returned.
					if (denominations[j].getStatus().intValue() == 0) {
						builder.append(separator).append(Formats.CURRENCY.formatValue(fValue));
						separator = " , ";
					}

					// The piece count is parsed from its text form, so a value that is not numeric
					// throws NumberFormatException out of this method.
					fondCaisseCoin += Double.valueOf(denominations[j].getPiece().toString()) * fValue;

				}
			}
			// only the first cash entry of type 4 is counted
			break;
		}

		return fondCaisseCoin;
	}

	/**
	 * Handles the machine's response to a change operation started for a payment.
	 */
	class PayementCompleteEvent extends ChangeCompleteEvent {
		@Override
		public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
			// Responses for transactions that are not ours are ignored, except that result 11
			// still shows the reset guidance.
			if (getFccInstance().isMyTransaction(result.getChangeResponse().getId())) {
				if (result.getChangeResponse().getResult().intValue() == 0) // payment terminé
				{
					Platform.runLater(new Runnable() {
						@Override
						public void run() {

							enableEncaisserGloryButton(true);
							right_footer_pane.getChildren().clear();
							right_footer_pane.add(loadingCashDro, 0, 0);
							double inDepot = 0.0;
							try {
								// The amount arrives in cents as an integer string; a negative
								// value means the machine paid money back to the customer.
								inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
								refundSucceded(inDepot);

							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);

							}
							setGuidance("Fin d'encaissement en CashGlory");
						}

						private void refundSucceded(double inDepot) {
							// A negative deposit is recorded as a refund and frees the machine
							// before the amount field is reset below.
							if (inDepot < 0) {
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot,  "Le Monnayeur a remboursé au client : " + inDepot + "\n");
								getFccInstance().releaseControl();
								receptDepositResponse = false;
								GloryController.showMessageDialogue(Alert.AlertType.WARNING, "Le Monnayeur a remboursé au client : " + inDepot + "\nL'opération a été annulée.");
							}
							if (remaining > 0) {

								montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));

							} else {
								montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));

							}
						}
					});
				} else if (result.getChangeResponse().getResult().intValue() == 10 || result.getChangeResponse().getResult().intValue() == 99
						|| result.getChangeResponse().getResult().intValue() == 100) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {

							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							// Cash index 0 holds inserted denominations and index 1 dispensed
							// ones; a response with fewer than two cash entries throws
							// ArrayIndexOutOfBoundsException here.
							getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount,
									result.getChangeResponse().getManualDeposit());
							String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

							// Change still owed in cents: what was inserted, minus the sale
							// amount, minus what was dispensed. Example: 2000 inserted, 1250
							// amount, 500 dispensed gives 250 owed, which becomes a credit note.
							// The absolute value is taken, so an over-dispense is also treated as
							// a failure.
							long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount())
									- dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								// Fail
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction((double)insertedAmount[0]/100,  "Remboursement échoué. génération d'un avoir de  "+(double)changeAmount/100+"€");
								generateAvoir(changeAmount);
								GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nL'avoir à décaisser est : "
										+ (double)changeAmount / 100 + "€\nLa monnaie est : " + dispensedDenom
										+ "\nL'opération a été annulée.");
								gloryOccuped = false;
							}
						}
					});

				} else {
					if (result.getChangeResponse().getResult().intValue() == 11) {
						try {
							// This sleep runs on the thread that delivered the response, not on
							// the FX thread, before the payment is retried with the absolute
							// amount.
							Thread.sleep(2000);
							double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
							doPaymentOnCashGlory(Math.abs(inDepot));

						} catch (InterruptedException ex) {
							Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
						}

					} else {
						// The amount is parsed in cents before runLater, so a non-numeric value
						// throws on the calling thread and the reset steps below are skipped.
						double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot,  "Remboursement échoué. génération d'un avoir de  "+inDepot+"€");
								GloryController.showMessageDialogue(Alert.AlertType.ERROR,
										"Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\nL'avoir à décaisser est :"
										+ inDepot + "€\nL'opération a été annulée.");
								// The credit note takes cents, so the euro amount is multiplied
								// back by 100 and truncated.
								generateAvoir((long) (inDepot * 100));
								gloryOccuped = false;
								selectFree();
							}
						});

					}
				}
				// release the machine state so that further operations can be received
				getFccInstance().setCancelled(false);
				gloryOccuped = false;
				receptDepositResponse = false;

				System.out.println("End");
			} else {
				if (result.getChangeResponse().getResult().intValue() == 11) {
					setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
				}
			}

		}
	}

	/**
	 * Finishes the sale with the amount shown in the Glory field and records the
	 * counter mismatch.
	 *
	 * @param avoir montant de l'avoir généré
	 */
	public void finshSale(double avoir) {

		Platform.runLater(() -> {
			enableEncaisserGloryButton(true);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(loadingCashDro, 0, 0);
			double inDepot = 0.0;
			try {
				// The field text is parsed as a plain double; text formatted with a comma decimal
				// separator throws and only gets logged.
				inDepot = Double.valueOf(montant_text_Glory.getText());

				// A positive amount is added as a payment and a counter mismatch is recorded
				// together with the credit note amount.
				if (inDepot > 0.0) {

					addPayment(inDepot);
					getFccInstance().releaseControl();
					receptDepositResponse = false;
					TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "génération d'un avoir de " + decimalFormat.format(avoir)
							+ "€" + " en resulte de déphasage compteur.");
					TransactionMoneyService.getInstance(m_App).save100ErrorTransaction(0.0, "Détection de déphasage entre le compteur physique et logique. Une collecte de vérification est nécessaire.");

				} else if (inDepot < 0) {
					TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");

					getFccInstance().releaseControl();
					receptDepositResponse = false;

				}
				// The field shows what is still left to pay, or 0 once the sale is covered or
				// overpaid.
				if (remaining > 0) {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
				} else {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
				}

			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);

			}
		});

	}

	/**
	 * Handles the machine's response to a cash in cancellation.
	 */

	class CancelCashinCompleteEvent extends ChangeCompleteEvent {

		/**
		 * handle cash in cancel exception
		 */ 
		@Override
		public void receiveErrorcashinCancelOperation(Exception ex) {
			GloryController.showMessageDialogue(Alert.AlertType.ERROR, ex.getMessage());
		}

		/**
		 * Handle Cash in Cancel response
		 */
		@Override
		public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
			int resultInteger = result.getCashinCancelResponse().getResult().intValue();
			// Control is released whatever the result code, and again in the failure branch below.
			getFccInstance().releaseControl();
			if (result.getCashinCancelResponse().getResult().intValue() == 0) {
				GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Opération annulée.");
			} else {
				if (resultInteger == 10 || resultInteger == 99 || resultInteger == 100) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							getDetailDenom(result.getCashinCancelResponse().getCash()[0].getDenomination(), insertedAmount,
									result.getCashinCancelResponse().getManualDeposit());
							String dispensedDenom = getDetailDenom(result.getCashinCancelResponse().getCash()[1].getDenomination(),
									dispensedAmount, "0");
							// For a cancellation, nothing is kept by the sale, so anything
							// inserted but not dispensed back is owed. Example: 1500 inserted,
							// 1000 dispensed gives 500, recorded as 5.00.
							long changeAmount = insertedAmount[0] - dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								// Fail
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction((double) insertedAmount[0] / 100,
									"Remboursement échoué. génération d'un avoir de  "+ (double) changeAmount / 100+ "€");
								
								GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nL'avoir à décaisser est : "
										+ ((double) changeAmount / 100) + "€\nLe montant inséré est : "
										+ ((double) insertedAmount[0] / 100) + "€\nLa monnaie est : " + dispensedDenom
										+ "\nL'opération a été annulée.");
								try {
									gloryOccuped = false;
									selectFree(); 
									// The undispensed amount is added as a payment in euros after
									// the machine is marked free.
									addPayment(((double) changeAmount / 100));
								} catch (BasicException ex) {
									Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
								}
							}
						}
					});
				} else {
					GloryController.showMessageDialogue(Alert.AlertType.ERROR, "une erreur est survenu . \nCode erreur : " + resultInteger);
				}
			}
		}
	}

}
