package cn.alnora.ispeak.cet.util;

import android.content.Context;
import android.widget.CheckBox;

/**
 * 账号输入检查；不通过时由这里给出提示
 */
public class PwdCheckUtil {

    /**
     * 6-16位，只有字母和数字，且两者都有
     */
    public static boolean isLetterDigit(String str) {
        return str != null && str.matches("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}$");
    }

    /**
     * 11位手机号
     */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9][0-9]{9}$");
    }

    public static boolean changePwd(String oldPwd, String newPwd, String pwdCheck, Context context) {
        if (oldPwd.length() < 1) {
            return fail(context, "旧密码不能为空");
        }
        if (!isLetterDigit(oldPwd)) {
            return fail(context, "旧密码必须是6-16位数字字母组合");
        }
        if (newPwd.length() < 1) {
            return fail(context, "新密码不能为空");
        }
        if (!isLetterDigit(newPwd)) {
            return fail(context, "新密码必须是6-16位数字字母组合");
        }
        if (!newPwd.equals(pwdCheck)) {
            return fail(context, "确认密码与输入的密码不相同");
        }
        return true;
    }

    public static boolean checkForgetPwd(String phone, String pwd, String pwdCheck, Context context) {
        if (!checkPhoneNum(phone)) {
            return fail(context, "请输入正确的手机号!");
        }
        return checkPwd(pwd, pwdCheck, context);
    }

    public static boolean checkRegister(String phone, String code, String nickName, String pwd, String pwdCheck,
                                        CheckBox agreement, Context context) {
        if (!checkPhoneNum(phone)) {
            return fail(context, "请输入正确的手机号!");
        }
        if (code.length() <= 0) {
            return fail(context, "验证码不能为空!");
        }
        if (code.length() < 4) {
            return fail(context, "验证码格式不对");
        }
        if (checkPhoneNum(nickName)) {
            return fail(context, "昵称不能为手机号哦！");
        }
        if (nickName.length() <= 1 || nickName.length() >= 17) {
            return fail(context, "昵称为2-16位字符串哦！");
        }
        if (!checkPwd(pwd, pwdCheck, context)) {
            return false;
        }
        if (!agreement.isChecked()) {
            return fail(context, "请先同意用户协议!");
        }
        return true;
    }

    private static boolean checkPwd(String pwd, String pwdCheck, Context context) {
        if (!isLetterDigit(pwd)) {
            return fail(context, "密码必须是6-16位数字字母组合");
        }
        if (!pwd.equals(pwdCheck)) {
            return fail(context, "确认密码与输入的密码不相用");
        }
        return true;
    }

    private static boolean fail(Context context, String msg) {
        ToastUtil.makeTextCenter(context, msg);
        return false;
    }
}
