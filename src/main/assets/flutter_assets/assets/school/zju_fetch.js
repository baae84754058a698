// Body of an async function in which year and term are set; it runs on the signed-in zdbk page
// and returns the current term's courses and exams, or the state that kept it from reading them.
const post = async (path, fields) => {
  const controller = new AbortController();
  const timer = setTimeout(() => controller.abort(), 10000);
  let text;
  try {
    const response = await fetch(path, {
      method: 'POST',
      credentials: 'same-origin',
      signal: controller.signal,
      headers: {
        'Content-Type': 'application/x-www-form-urlencoded;charset=UTF-8',
        'X-Requested-With': 'XMLHttpRequest'
      },
      body: new URLSearchParams(fields).toString()
    });
    text = await response.text();
  } catch (error) {
    if (error && error.name === 'AbortError') return {state: 'timeout'};
    throw error;
  } finally {
    clearTimeout(timer);
  }
  try {
    return {state: 'ok', data: JSON.parse(text)};
  } catch (error) {
    // Not JSON: the school asks for a verification code, or the session fell back to sign-in.
    return {state: text.includes('验证码') ? 'captcha' : 'login'};
  }
};

const timetable = await post('/jwglxt/kbcx/xskbcx_cxXsKb.html', {xnm: year, xqm: term});
if (timetable.state !== 'ok') return {state: timetable.state};
const exams = await post('/jwglxt/kwgl/kscx_cxXsksxxIndex.html?doType=query',
    {xnm: year, xqm: term, 'queryModel.showCount': 5000});
if (exams.state !== 'ok') return {state: exams.state};
return {state: 'ok', courses: timetable.data.kbList, exams: exams.data.items};
