/*
 * Returns the terminal driver singleton for a protocol name; "Nepting" also passes POS, EFT and
 * merchant numbers, and any other name gets the Concert driver, which uses only the port.
 */
package fr.brivevio.procaisse.tpeCB;

public class TPECbFactory {

    public static TPECB getTPEInstance(String protocol,String aderessOrPort, String codeMerchant,String posNumber, String eftNumber ){
        switch (protocol){
            case "Concert" :
                return TPECBConcert.getInstance(aderessOrPort);

            case "Nepting" :
                return TPECBNepting.getInstance(aderessOrPort, posNumber, eftNumber, codeMerchant);

            default:
                return TPECBConcert.getInstance(aderessOrPort);
        }
    }
}
