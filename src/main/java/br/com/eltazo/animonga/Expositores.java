/*
 * Pairs a drawable resource ID with a title, and holds a static table of thirteen entries, expo1
 * through expo13, in numeric order. The fields and the array are public and can be changed by any
 * caller.
 */
package br.com.eltazo.animonga;

public class Expositores {

    public int resourceId;

    public String title;

    /**
     * An entry's index in this array is its number minus one, for example EXPOSITORES[0] holds
     * expo1.
     */
    public static final Expositores[] EXPOSITORES = {
            new Expositores(R.drawable.expo1, ""),
            new Expositores(R.drawable.expo2, ""),
            new Expositores(R.drawable.expo3, ""),
            new Expositores(R.drawable.expo4, ""),
            new Expositores(R.drawable.expo5, ""),
            new Expositores(R.drawable.expo6, ""),
            new Expositores(R.drawable.expo7, ""),
            new Expositores(R.drawable.expo8, ""),
            new Expositores(R.drawable.expo9, ""),
            new Expositores(R.drawable.expo10, ""),
            new Expositores(R.drawable.expo11, ""),
            new Expositores(R.drawable.expo12, ""),
            new Expositores(R.drawable.expo13, "")
    };

    public Expositores(int resourceId, String title) {
        this.resourceId = resourceId;
        this.title = title;
    }

}
