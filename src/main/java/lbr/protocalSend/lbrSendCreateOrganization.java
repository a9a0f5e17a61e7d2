/*
 * Organization creation request: the creator account goes into sn, followed by name, natrue,
 * industry, city and address, each stored as passed.
 */
package lbr.protocalSend;

public class lbrSendCreateOrganization {
    String sn;//创建者帐号
    String name;//组织名字
    String natrue;//组织性质
    String industry;//行业
    String city;//市
    String address;//地址
    public lbrSendCreateOrganization(String accout, String name1, String natrue1, String industry1,String city1,String address1)
    {
        this.sn=accout;
        this.name= name1;
        this.natrue=natrue1;
        this.industry=industry1;
        this.city=city1;
        this.address=address1;
    }
}
