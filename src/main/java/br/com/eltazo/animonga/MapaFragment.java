package br.com.eltazo.animonga;

/**
 * Drawer section 6: the venue's map.
 */
public class MapaFragment extends SectionFragment {

    public MapaFragment() {
        super(R.layout.fragment_mapa, 6);
    }
}
