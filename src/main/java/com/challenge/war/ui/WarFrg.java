package com.challenge.war.ui;

import com.cynemex.base.BaseFrg;

/**
 * 首页中间的“约战”标签。选中它时MainAty打开SelectModeAty并切回上一个标签，所以这一页没有内容。
 */
public class WarFrg extends BaseFrg {

}
