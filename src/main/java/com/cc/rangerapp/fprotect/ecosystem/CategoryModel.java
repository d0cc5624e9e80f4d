package com.cc.rangerapp.fprotect.ecosystem;

/**
 * One choice in the category picker: its title, its icon's path, its category (2 poaching, 14
 * unsafe, 15 park request, 16 fauna, 17 flora, 18 heritage) and the id of what it refers to.
 */
public class CategoryModel {

    private String title;
    private String path;
    private int categorie;
    private long ref;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCategorie() {
        return categorie;
    }

    public void setCategorie(int categorie) {
        this.categorie = categorie;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }
}
