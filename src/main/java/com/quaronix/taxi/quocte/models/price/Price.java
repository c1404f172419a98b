/*
 * Plain data holder for a model name and three integer values, with a getter and a setter for
 * each. There is no constructor, so a new object reads null for the name and zero for the numbers.
 */
package com.quaronix.taxi.quocte.models.price;

public class Price {

    private String ModelName;
    private int Sheat;
    private int Quality;
    private int Money;

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        this.ModelName = modelName;
    }

    public int getSheat() {
        return Sheat;
    }

    public void setSheat(int sheat) {
        this.Sheat = sheat;
    }

    public int getQuality() {
        return Quality;
    }

    public void setQuality(int quality) {
        this.Quality = quality;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        this.Money = money;
    }
}
