package com.jalnotia.speakfrench.object;

/**
 * public int correctPossion;
 * Lưu trữ vị trí đúng của từ trong câu khi chưa được phân tích ra thành mảng các từ
 */
public class AnswerWord {
    public String word;
    public int correctPossion;
    public int userChoosePosstion;

    /**
     * A new word starts with no user choice (-1), so it is not correct until a position is set.
     */
    public AnswerWord(String word, int correctPossion) {
        this.word = word;
        this.correctPossion = correctPossion;
        this.userChoosePosstion = -1;
    }

    public void setUserAnswer(int n) {
        userChoosePosstion = n;
    }

    /**
     * Correct only when the chosen position exactly equals the word's original position.
     */
    public boolean isCorrect() {
        return userChoosePosstion == correctPossion;
    }
}
