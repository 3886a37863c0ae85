package fr.brivevio.glory.POSSimple;

/** Pieces of one face value (in cents) to take out of a unit of the cash machine (1 notes, 2 coins). */
public class Collect {

    /**
     * Setting one of fv and fvDouble does not update the other.
     */
    private String fv;
    private double fvDouble;
    private int piece;
    /**
     * Per the class comment, 1 means notes and 2 means coins. The value stays 0 until set.
     */
    private int device;

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public double getFvDouble() {
        return fvDouble;
    }

    public void setFvDouble(double fvDouble) {
        this.fvDouble = fvDouble;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
