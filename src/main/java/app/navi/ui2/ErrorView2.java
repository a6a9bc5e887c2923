/*
 * A ConstraintLayout that inflates an icon-and-text error panel into itself and switches both
 * parts by an integer type. Type 0 shows the network image and message, and type 1 shows the GPS
 * image and message.
 */
package app.navi.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrevan.ite.R;

public class ErrorView2 extends ConstraintLayout {
    public Context context;

    // 错误显示图标
    public ImageView iconView;

    // 错误显示文字
    public TextView messageView;

    // 异常类型
    public int exceptionType;

    public ErrorView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        // With attachToRoot true the layout is added as this view's child and the call returns
        // this view, so the lookups search its children.
        View vContent = LayoutInflater.from(context).inflate(R.layout.main_exception, this, true);
        iconView = (ImageView) vContent.findViewById(R.id.iv_exception);
        messageView = (TextView) vContent.findViewById(R.id.tv_exception);
    }

    /**
     * 获取异常类型
     */
    public int getExceptionType() {
        return exceptionType;
    }

    /**
     * 设置异常信息 与 图标
     *
     * @param type 异常类型
     */
    public void setException(int type) {
        // The type is stored even when it is not recognised. Values other than 0 and 1 leave the
        // icon and text as they were.
        exceptionType = type;

        switch (exceptionType) {
            case 0:
                iconView.setBackgroundResource(R.mipmap.pic_navi_line);
                messageView.setText("网络异常\n请检查手机端网络设置");
                break;
            case 1:
                iconView.setBackgroundResource(R.mipmap.pic_no_gps);
                messageView.setText("GPS信号弱\n请检查手机端卫星定位服务是否正常");
                break;

        }
    }


}
