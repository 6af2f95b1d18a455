package jp.caldelix.lifemaker.utils;

import java.util.Random;

/**
 * 乱数の取得
 */
public class RandomUtility {

    private static final Random random = new Random();

    /**
     * 0～maxの乱数を取得する
     * @param max 最大値（含む）
     * @return 0～max
     */
    public static int getRandomNumberFrom0(int max) {
        return random.nextInt(max + 1);
    }

    /**
     * 1～maxの乱数を取得する
     * @param max 最大値（含む）
     * @return 1～max
     */
    public static int getRandomNumberFrom1(int max) {
        return random.nextInt(max) + 1;
    }
}
