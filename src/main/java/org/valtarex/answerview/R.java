package org.valtarex.answerview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int aw_Number=0x7f020034;
        public static final int aw_NumberOfAnswers=0x7f020035;
        public static final int aw_ShowNumber=0x7f020036;
        public static final int aw_ShowTextWhenActive=0x7f020037;
        public static final int aw_canCancelAnswer=0x7f020038;
        public static final int aw_changeOnClick=0x7f020039;
    }
    public static final class color {
        private color() {}

        public static final int aw_cevap_1=0x7f040033;
        public static final int aw_cevap_2=0x7f040034;
        public static final int aw_cevap_border=0x7f040035;
        public static final int aw_cevap_ic=0x7f040036;
        public static final int aw_cevap_text=0x7f040037;
        public static final int aw_cevap_text_sel=0x7f040038;
    }
    public static final class drawable {
        private drawable() {}

        public static final int answer_circle=0x7f060054;
        public static final int answer_circle_ac=0x7f060055;
    }
    public static final class id {
        private id() {}

        public static final int chooice=0x7f07003a;
        public static final int soruno=0x7f0700c0;
    }
    public static final class layout {
        private layout() {}

        public static final int answer_number=0x7f090023;
        public static final int answer_one_view=0x7f090024;
        public static final int answer_view=0x7f090025;
    }
    public static final class string {
        private string() {}

        public static final int app_name=0x7f0b002a;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] AnswerView={
            0x7f020034, 0x7f020035, 0x7f020036, 0x7f020037,
            0x7f020038, 0x7f020039
        };
        public static final int AnswerView_aw_Number=0;
        public static final int AnswerView_aw_NumberOfAnswers=1;
        public static final int AnswerView_aw_ShowNumber=2;
        public static final int AnswerView_aw_ShowTextWhenActive=3;
        public static final int AnswerView_aw_canCancelAnswer=4;
        public static final int AnswerView_aw_changeOnClick=5;
    }
}
