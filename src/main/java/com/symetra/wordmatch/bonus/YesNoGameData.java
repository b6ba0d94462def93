/*
 * Holds the question bank for the yes/no quiz: nextQuestion picks a random Question, nextOption
 * draws a value to show for it, and validate decides whether that value satisfies it. Number mode
 * asks remainder questions about random numbers; image mode asks whether a drawable belongs to an
 * answer set taken from a shared pool. loadData builds the questions for the mode given to the
 * constructor.
 */
package com.symetra.wordmatch.bonus;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class YesNoGameData {

    public enum _OPTION_TYPE {
        NUMBERS, STRING, RESOURCES
    }

    public enum _OPERATOR {
        REMINDER, DIVISION, ADD, MULTIPLY, MINUS, CONTAINS
    }
    /**
     * Bound passed to Util.randomVal when drawing a number option.
     */
    private final int _INT_MAX_OPTION_VAL = 100;

    private ArrayList<Integer> listShapes = new ArrayList<>();
    private ArrayList<Integer> listDirections = new ArrayList<>();

    public ArrayList<Question> listQuestions = new ArrayList<>();
    private boolean isImageGame = false;

    public YesNoGameData(boolean isImageGame) {
        this.isImageGame = isImageGame;
        loadData();
    }

    private static ArrayList<Integer> formListFor(Integer[] args) {
        return new ArrayList<Integer>(Arrays.asList(args));
    }

    public void loadData() {
        listQuestions.clear();

        if (!isImageGame) {
            // math
            listQuestions.add(new Question("Is it even number?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 2, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it odd number?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 2, null, formListFor(new Integer[]{1})));

            listQuestions.add(new Question("Is it multiple of 2?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 2, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it multiple of 3?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 3, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it multiple of 4?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 4, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it multiple of 6?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 6, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it multiple of 7?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 7, null, formListFor(new Integer[]{0})));
            listQuestions.add(new Question("Is it multiple of 8?", _OPTION_TYPE.NUMBERS, _OPERATOR.REMINDER, 8, null, formListFor(new Integer[]{0})));

        } else {

            // Each image question draws from a pool holding both matching and non-matching
            // drawables, so either yes or no can be correct.
            listQuestions.add(new Question("Is it directing towards right?", _OPTION_TYPE.RESOURCES, _OPERATOR.CONTAINS, -1, listDirections,
                    formListFor( new Integer[] {R.drawable.right, R.drawable.farward1, R.drawable.finger_right, R.drawable.next  })));

            listQuestions.add(new Question("Is it directing towards left?", _OPTION_TYPE.RESOURCES, _OPERATOR.CONTAINS, -1, listDirections,
                    formListFor( new Integer[] {R.drawable.backward, R.drawable.left, R.drawable.prev })));

            listQuestions.add(new Question("Is it has four sides?", _OPTION_TYPE.RESOURCES, _OPERATOR.CONTAINS, -1, listShapes,
                    formListFor( new Integer[] {R.drawable.square  })));

            listQuestions.add(new Question("Is it has six sides?", _OPTION_TYPE.RESOURCES, _OPERATOR.CONTAINS, -1, listShapes,
                    formListFor( new Integer[] {R.drawable.cube, R.drawable.hexagon })));

            // The pools are filled after the questions are built; this works because each Question
            // keeps a reference to the same ArrayList, not a copy.
            listDirections.add(R.drawable.top);
            listDirections.add(R.drawable.right);
            listDirections.add(R.drawable.down);
            listDirections.add(R.drawable.left);
            listDirections.add(R.drawable.farward1);
            listDirections.add(R.drawable.finger_right);
            listDirections.add(R.drawable.backward);
            listDirections.add(R.drawable.next);
            listDirections.add(R.drawable.prev);

            listShapes.add(R.drawable.circle);
            listShapes.add(R.drawable.cube);
            listShapes.add(R.drawable.hexagon);
            listShapes.add(R.drawable.polygon);
            listShapes.add(R.drawable.square);
            listShapes.add(R.drawable.star);
            listShapes.add(R.drawable.triangle);

            listShapes.add(R.drawable.greenbucket_org);
        }
    }

    /**
     * One quiz statement: operator and operatorValue say how an option is tested, answers holds
     * the expected remainder or the accepted drawable ids, and listOptions is the pool options
     * come from in image mode, null for number questions.
     */
    public class Question {
        String question;
        _OPTION_TYPE optionType;
        _OPERATOR operator;
        int operatorValue;


        ArrayList<Integer> listOptions = new ArrayList<>();
        ArrayList<Integer> answers = new ArrayList<>();

        public Question(String question, _OPTION_TYPE optionType, _OPERATOR operator, int operatorValue, ArrayList<Integer> listOptions, ArrayList<Integer> answers) {
            this.question = question;
            this.optionType = optionType;
            this.operator = operator;
            this.operatorValue = operatorValue;
            this.listOptions = listOptions;
            this.answers = answers;
        }
    }

    /**
     * The index comes from Util.randomVal over the list size, so loadData must have added at least
     * one question.
     */
    public Question nextQuestion() {
        int index = Util.randomVal(listQuestions.size());
        return listQuestions.get(index);
    }

    /**
     * NUMBERS options are redrawn until non-zero, so 0 is never offered; RESOURCES options are a
     * drawable id from the question's pool; STRING leaves 0.
     */
    public int nextOption(Question objQuestion) {
        int returnOption = 0;

        switch (objQuestion.optionType) {
            case STRING:
                break;
            case NUMBERS:
                // create random non-zero number
                while(returnOption == 0) {
                    returnOption = Util.randomVal(_INT_MAX_OPTION_VAL);
                }
                break;
            case RESOURCES:
                int iOption = Util.randomVal(objQuestion.listOptions.size());
                returnOption = objQuestion.listOptions.get(iOption);
                break;
        }

        return returnOption;
    }


    /**
     * REMINDER and DIVISION use only the first answer, so answers must hold at least one entry.
     * Example: for multiple of 7, option 14 gives 14 % 7 = 0, matching the answer 0, so true;
     * option 15 gives 1, so false.
     */
    public boolean validate(Question question, int currentOption) {
        boolean isRightAnswer = false;

        int operatorValue =  question.operatorValue;
        int answerValue = question.answers.get(0);

        switch (question.operator) {
            case REMINDER:
                isRightAnswer = ((currentOption % operatorValue) == answerValue ? true : false);
                break;
            case DIVISION:
                isRightAnswer = ((currentOption / operatorValue)  == answerValue ? true : false);
                break;
            case ADD:
                break;
            case MULTIPLY:
                break;
            case MINUS:
                break;
            case CONTAINS:
                // True only when the shown drawable id is among the accepted ones, e.g.
                // R.drawable.left for the left-pointing question, while R.drawable.top gives
                // false.
                isRightAnswer = (question.answers.contains(currentOption) ? true : false);
                break;
        }

        return isRightAnswer;
    }
}
