package com.challenge.main.ui;

import com.cynemex.base.BaseAty;

/**
 * 首页（MainAty）的基类。MainAty把每个成功的请求都当作版本检查的结果，所以这里不发任何请求；
 * 标题、加载框、请求队列和按两次返回键退出都用BaseAty的。
 */
public class ExitLoginBaseAty extends BaseAty {

}
