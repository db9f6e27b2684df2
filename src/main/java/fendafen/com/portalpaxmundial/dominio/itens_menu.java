package fendafen.com.portalpaxmundial.dominio;

/**
 * One card of the main menu carousel: its picture, its title (which Menu uses to pick the screen)
 * and a short description.
 */
public class itens_menu {

    private int image;
    private String title;
    private String desc;

    public itens_menu(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

}
