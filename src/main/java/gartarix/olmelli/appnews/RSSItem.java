/*
 * Holds one news entry (title, description, date, page link, image and share link) and formats it
 * for display. toString and getStringData both render the date with the pattern "HH:mm -
 * dd/MM/yy", and a static helper repairs text whose UTF-8 bytes were read as windows-1252.
 */
package gartarix.olmelli.appnews;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RSSItem {

    //titolo, descrizione, data, link, immagine e link da condividere
    private String titolo;
    private String descrizione;
    private Date data;
    private String link;
    private String img;
    private String linkToShare;

//COSTRUTTORE CON TUTTI I CAMPI 
    public RSSItem(String titolo, String descrizione, Date data, String link, String img, String linkToShare) {
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.data = data;
        this.link = link;
        this.img = img;
        this.linkToShare = linkToShare;
    }

//COSTRUTTORE VUOTO
    public RSSItem() {
    }

//getter e setter
    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkToShare() {
        return linkToShare;
    }

    public void setLinkToShare(String linkToShare) {
        this.linkToShare = linkToShare;
    }

    @Override
    public String toString() {
        // This local shadows the field and starts empty. If formatting throws, for instance on a
        // null date, the catch leaves the method returning an empty string instead of failing.
        String titolo = "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm - dd/MM/yy");
        try {
            // The result is the title, two spaces, then the formatted date in parentheses.
            titolo = getTitolo()+"  ( "+sdf.format(getData()) + " )";

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return  titolo;
    }

    public String getStringData() {
        // This uses the same pattern as toString but has no catch, so data must be set before
        // calling.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm - dd/MM/yy");
        return sdf.format(getData());
    }

    public static String convertUTF8ToString(String s) {
        String out = null;
        try {
            // Encodes the string back to windows-1252 bytes and decodes those bytes as UTF-8, so
            // "Ã¨" (bytes C3 A8) becomes "è". Characters windows-1252 cannot hold turn into '?'
            // before decoding.
            out = new String(s.getBytes("windows-1252"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset yields null instead of an exception.
            return null;
        }
        return out;
    }



}
