/*
 * Plain holder for an estate: names in Tc and En, company names, background, logo and company id,
 * all kept as strings.
 */
package app.model;

/**
 * One estate of the signed-in member.
 */
public class EstateItem {
    public String id;
    public String nameTc;
    public String nameEn;
    public String companyNameTc;
    public String companyNameEn;
    public String bg;
    public String logo;
    public String companyId;
}
